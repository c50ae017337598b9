/*
 * Keeps one string, the date the update popup was last shown, under a single key in its own
 * private preferences file. setUpdatePopupFlag writes it, existUpdatePopupDate compares it exactly
 * and getShowedPopupDate returns it. A null context or value makes the first two do nothing or
 * return false.
 */
package com.dev.team.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @brief 업데이트 팝업 표시 여부
 */
public class UpdatePopupSetting {
	private static final String UPDATE_POPUP_PREFERENCE_NAME = "update_popup_pref";
	private static final String UPDATE_POPUP_KEY_NAME = "update_popup_date";
	
	private Context context;
	
	public UpdatePopupSetting(Context context) {
		setContext(context);
	}
	
	/**
	 * 업데이트 팝업을 표시한 날짜를 저장
	 * 
	 */
	public void setUpdatePopupFlag(String value) {
		if (getContext() == null)
			return;
		
		if (value == null)
			return;
		
		SharedPreferences.Editor editor = getContext().getSharedPreferences(UPDATE_POPUP_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();    					
		editor.putString(UPDATE_POPUP_KEY_NAME, value);
		editor.commit();
	}
	
	public boolean existUpdatePopupDate(String value) {
		if (getContext() == null)
			return false;
		if (value == null)
			return false;
		
		SharedPreferences settingsDB = getContext().getSharedPreferences(UPDATE_POPUP_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return value.equals(settingsDB.getString(UPDATE_POPUP_KEY_NAME, ""));
	}
	
	public String getShowedPopupDate() {
		// Returns "" when nothing is stored; a null context throws NullPointerException.
		return getContext().getSharedPreferences(UPDATE_POPUP_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(UPDATE_POPUP_KEY_NAME, "");
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
