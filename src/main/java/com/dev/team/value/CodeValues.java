/*
 * Defines fixed codes for languages, units, drink kinds and cup icons, with parallel arrays of
 * colors and drawable IDs, and static lookups that convert between them. Each lookup builds a
 * fresh HashMap per call that pairs a code with an array slot, so array order and code order must
 * stay in step. For drink kinds, slot 0 holds a fallback and later slots follow WATER, MILK, TEA,
 * COFFEE, SOFT, BEER and CAFFEINE. The label lookups read the same slots of a string-array
 * resource.
 */
package com.dev.team.value;

import android.content.Context;
import android.text.TextUtils;

import com.teltator.water15.R;

import java.util.HashMap;
import java.util.Map;

public class CodeValues {

	/**
	 * English Value
	 */
	public static final String ENG = "eng";
	
	/**
	 * Korean Value
	 */
	public static final String KOR = "kor";
	
	/**
	 * KG
	 */
	public static final String KG = "kg";
	
	/**
	 * Ml
	 */
	public static final String ML = "ml";
	
	/**
	 * Lb
	 */
	public static final String LB = "lb";
	
	/**
	 * Oz
	 */
	public static final String OZ = "oz";
	
	/**
	 * Drink-kind codes, used as map keys by the kind lookups below; a passed or stored code must
	 * match these strings exactly, including case.
	 */
	public static final String WATER = "W";
	
	public static final String MILK = "M";
	
	public static final String TEA = "T";
	
	public static final String COFFEE = "C";
	
	public static final String SOFT = "S";
	
	public static final String BEER = "B";
	
	public static final String CAFFEINE = "CA";
	
	/**
	 * ICON_WATER
	 */
	public static final String ICON_WATER = "ICON_WATER";
	
	/**
	 * ICON_MILK
	 */
	public static final String ICON_MILK = "ICON_MILK";
	
	/**
	 * ICON_COFFEE
	 */
	public static final String ICON_COFFEE = "ICON_COFFEE";
	
	/**
	 * ICON_CAN
	 */
	public static final String ICON_CAN = "ICON_CAN";
	
	/**
	 * ICON_MUGCUP
	 */
	public static final String ICON_MUGCUP = "ICON_MUGCUP";
	
	/**
	 * ICON_TUMBLER
	 */
	public static final String ICON_TUMBLER = "ICON_TUMBLER";
	
	/**
	 * ICON_BEER
	 */
	public static final String ICON_BEER = "ICON_BEER";
	
	/**
	 * ICON_PET
	 */
	public static final String ICON_PET = "ICON_PET";
	
	/**
	 * ICON_BOTTLE
	 */
	public static final String ICON_BOTTLE = "ICON_BOTTLE";
	
	/**
	 * Slot 0 is the fallback color for codes with no entry, CAFFEINE included; slots 1 to 6 follow
	 * WATER, MILK, TEA, COFFEE, SOFT and BEER as getWaterKindColor maps them.
	 */
	public static final String[] WATER_KIND_COLOR = {"#4b4b4b", "#6bbcdd",  "#e4e0cf", "#7fd1a6", "#a0714e", "#ff7683", "#f8cf61"};
	
	/**
	 * Eight entries: slot 0 is the fallback and slot 7 the CAFFEINE icon, one more entry than
	 * WATER_KIND_WAVE.
	 */
	public static final int[] WATER_KIND_COLOR_ICON = 
		{R.drawable.icon_omniherb, R.drawable.icon_water , R.drawable.icon_milk
		,R.drawable.icon_tea , R.drawable.icon_coffee , R.drawable.icon_beverage
		,R.drawable.icon_beer, R.drawable.icon_caffeine}; 
	
	/**
	 * Seven entries with no CAFFEINE slot, so a CAFFEINE code gets the slot 0 wave.
	 */
	public static final int[] WATER_KIND_WAVE = {R.drawable.cup_wave_omniherb, R.drawable.cup_wave_water
		, R.drawable.cup_wave_milk, R.drawable.cup_wave_tea, R.drawable.cup_wave_coffee, R.drawable.cup_wave_beverage, R.drawable.cup_wave_beer}; 
	
	/**
	 * Order matches ICON_WATER through ICON_BOTTLE in getWaterIconValue and getWaterIconCode;
	 * reordering entries changes which icon a stored code resolves to.
	 */
	public static final int[] WATERICONRES = 
		{R.drawable.cup_ico_cup, R.drawable.cup_ico_milk
		,R.drawable.cup_ico_coffee , R.drawable.cup_ico_can , R.drawable.cup_ico_mugcup 
		,R.drawable.cup_ico_tumbler, R.drawable.cup_ico_beer , R.drawable.cup_ico_pet 
		,R.drawable.cup_ico_bottle}; 
	
	/**
	 * Same nine-icon order as WATERICONRES, so one index picks the matching icon in both arrays.
	 */
	public static final int[] POPUP_WATERICONRES = {R.drawable.popup_cup_ico_cup, R.drawable.popup_cup_ico_milk
		,R.drawable.popup_cup_ico_coffee , R.drawable.popup_cup_ico_can , R.drawable.popup_cup_ico_mugcup 
		,R.drawable.popup_cup_ico_tumbler, R.drawable.popup_cup_ico_beer , R.drawable.popup_cup_ico_pet 
		,R.drawable.popup_cup_ico_bottle}; 
	
	/**
	 * Turns a drink code into its localized label from slots 1 to 7 of water_kind_item; slot 0 is
	 * not read. A code without a non-empty label comes back unchanged, e.g. "X" gives "X", while
	 * an array shorter than 8 entries gives null.
	 */
	public static String getWaterKindValue(Context context, String code) {
		String[] waterKind = context.getResources().getStringArray(R.array.water_kind_item);
		String value = null;
		if (waterKind.length >= 8) {
			Map<String, String> codeValues = new HashMap<String, String>();
			codeValues.put(WATER, waterKind[1]);
			codeValues.put(MILK, waterKind[2]);
			codeValues.put(TEA, waterKind[3]);
			codeValues.put(COFFEE, waterKind[4]);
			codeValues.put(SOFT, waterKind[5]);
			codeValues.put(BEER, waterKind[6]);
			codeValues.put(CAFFEINE, waterKind[7]);
			String tempValue = codeValues.get(code);
			if (!TextUtils.isEmpty(tempValue)) {
				value = tempValue;
			} else {
				value = code;
			}
		}
		return value;
	}

	/**
	 * Inverse of getWaterKindValue: a label found at slots 1 to 7 gives its code, and any other
	 * text is returned as given. If two slots hold the same label, the later put wins, so that
	 * label maps to the later code.
	 */
	public static String getWaterKindCode(Context context, String value) {
		String[] waterKind = context.getResources().getStringArray(R.array.water_kind_item);
		String code = null;
		if (waterKind.length >= 8) {
			Map<String, String> codeValues = new HashMap<String, String>();
			codeValues.put(waterKind[1], WATER);
			codeValues.put(waterKind[2], MILK);
			codeValues.put(waterKind[3], TEA);
			codeValues.put(waterKind[4], COFFEE);
			codeValues.put(waterKind[5], SOFT);
			codeValues.put(waterKind[6], BEER);
			codeValues.put(waterKind[7], CAFFEINE);
			String tempCode = codeValues.get(value);
			if (!TextUtils.isEmpty(tempCode)) {
				code = tempCode;
			} else {
				code = value;
			}
		}
		return code;
	}

	/**
	 * code must be one of the nine ICON_ constants; for any other value the map returns null, and
	 * unboxing it to int throws NullPointerException.
	 */
	public static int getWaterIconValue(Context context, String code) {
		Map<String, Integer> codeValues = new HashMap<String, Integer>();
		codeValues.put(ICON_WATER, WATERICONRES[0]);
		codeValues.put(ICON_MILK, WATERICONRES[1]);
		codeValues.put(ICON_COFFEE, WATERICONRES[2]);
		codeValues.put(ICON_CAN, WATERICONRES[3]);
		codeValues.put(ICON_MUGCUP, WATERICONRES[4]);
		codeValues.put(ICON_TUMBLER, WATERICONRES[5]);
		codeValues.put(ICON_BEER, WATERICONRES[6]);
		codeValues.put(ICON_PET, WATERICONRES[7]);
		codeValues.put(ICON_BOTTLE, WATERICONRES[8]);
		return codeValues.get(code);
	}

	/**
	 * Reverse lookup by drawable ID; an ID not in WATERICONRES gives null.
	 */
	public static String getWaterIconCode(Context context, int iconRes) {
		Map<Integer, String> codeValues = new HashMap<Integer, String>();
		codeValues.put(WATERICONRES[0], ICON_WATER);
		codeValues.put(WATERICONRES[1], ICON_MILK);
		codeValues.put(WATERICONRES[2], ICON_COFFEE);
		codeValues.put(WATERICONRES[3], ICON_CAN);
		codeValues.put(WATERICONRES[4], ICON_MUGCUP);
		codeValues.put(WATERICONRES[5], ICON_TUMBLER);
		codeValues.put(WATERICONRES[6], ICON_BEER);
		codeValues.put(WATERICONRES[7], ICON_PET);
		codeValues.put(WATERICONRES[8], ICON_BOTTLE);
		return codeValues.get(iconRes);
	}
	
	/**
	 * Codes W to B pick slots 1 to 6; CAFFEINE, unknown codes and null fall back to slot 0, e.g.
	 * "C" gives "#a0714e" and "CA" gives "#4b4b4b".
	 */
	public static String getWaterKindColor(Context context, String code) {
		Map<String, String> codeValues = new HashMap<String, String>();
		codeValues.put(WATER, WATER_KIND_COLOR[1]);
		codeValues.put(MILK, WATER_KIND_COLOR[2]);
		codeValues.put(TEA, WATER_KIND_COLOR[3]);
		codeValues.put(COFFEE, WATER_KIND_COLOR[4]);
		codeValues.put(SOFT, WATER_KIND_COLOR[5]);
		codeValues.put(BEER, WATER_KIND_COLOR[6]);
		String color = codeValues.get(code);
		if (TextUtils.isEmpty(color)) {
			color = WATER_KIND_COLOR[0];
		}
		return color;
	}
	
	public static int getWaterKindWaveImage(Context context, String code) {
		Map<String, Integer> codeValues = new HashMap<String, Integer>();
		int iconImage = 0;
		codeValues.put(WATER, WATER_KIND_WAVE[1]);
		codeValues.put(MILK, WATER_KIND_WAVE[2]);
		codeValues.put(TEA, WATER_KIND_WAVE[3]);
		codeValues.put(COFFEE, WATER_KIND_WAVE[4]);
		codeValues.put(SOFT, WATER_KIND_WAVE[5]);
		codeValues.put(BEER, WATER_KIND_WAVE[6]);
		// A code with no entry makes get return null, and unboxing it throws NullPointerException,
		// which is caught to choose the slot 0 wave.
		try {
			iconImage = codeValues.get(code);
		} catch (NullPointerException e) {
			iconImage = WATER_KIND_WAVE[0];
		}
		return iconImage;
	}
	
	public static int getWaterKindColorIcon(Context context, String code) {
		Map<String, Integer> codeValues = new HashMap<String, Integer>();
		int iconImage = 0;
		codeValues.put(WATER, WATER_KIND_COLOR_ICON[1]);
		codeValues.put(MILK, WATER_KIND_COLOR_ICON[2]);
		codeValues.put(TEA, WATER_KIND_COLOR_ICON[3]);
		codeValues.put(COFFEE, WATER_KIND_COLOR_ICON[4]);
		codeValues.put(SOFT, WATER_KIND_COLOR_ICON[5]);
		codeValues.put(BEER, WATER_KIND_COLOR_ICON[6]);
		codeValues.put(CAFFEINE, WATER_KIND_COLOR_ICON[7]);
		// Same fallback as the wave lookup, but CAFFEINE has its own slot 7 here.
		try {
			iconImage = codeValues.get(code);
		} catch (NullPointerException e) {
			iconImage = WATER_KIND_COLOR_ICON[0];
		}
		return iconImage;
	}
}
