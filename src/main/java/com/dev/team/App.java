package com.dev.team;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.DrinkFragment;
import com.dev.team.fragment.InfoFragment;
import com.dev.team.fragment.StatisticFragment;
import com.dev.team.fragment.WaterAlarmFragment;
import com.dev.team.service.WaterAlarmReceiver;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.value.CodeValues;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class App extends Application {

	public static final String ADLIB_API_KEY = "ADLIB_API_KEY";

	// Stored values are ml and kg; one factor each way
	private static final double ML_PER_OZ = 29.5735;
	private static final float LB_PER_KG = 2.20462f;

	/**
	 * Google Play services is not part of this build: no advertising id, no push registration.
	 */
	public void initPlayServices() {
		LogUtil.d("initPlayServices: Google Play services not available");
	}

	// Never null: it becomes part of the banner URL
	public static String getGoogleAID(Context ctx) {
		return "";
	}

	// Seeds the default drink kinds and alarms once, with storage granted
	public static void initSettingDB(Context ctx) {
		try {
			if (!checkPermission(ctx)) return;
			AppDB db = AppDB.getInstance(ctx);
			db.initDefaultWaterKindSave();
			db.initDefaultWaterAlarmSave();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	public static boolean checkPermission(Context ctx) {
		if (Build.VERSION.SDK_INT < 23) return true;
		return ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	// Applies the language only; callers save "LanguageType" themselves
	public static void setLocale(Context ctx, String languageCode) {
		Locale locale = new Locale(languageCode);
		Locale.setDefault(locale);
		for (Resources res : new Resources[] { ctx.getResources(), ctx.getApplicationContext().getResources() }) {
			Configuration config = new Configuration(res.getConfiguration());
			config.locale = locale;
			if (Build.VERSION.SDK_INT >= 17) config.setLocale(locale);
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	public static String getLocale(Context ctx) {
		String code = StringUtil.getAppPreferences(ctx, "LanguageType");
		if (TextUtils.isEmpty(code)) code = ctx.getResources().getConfiguration().locale.getLanguage();
		return TextUtils.isEmpty(code) ? "ko" : code;
	}

	public static String getWaterUnit(Context ctx) {
		return CodeValues.OZ.equalsIgnoreCase(StringUtil.getAppPreferences(ctx, "WaterType")) ? CodeValues.OZ : CodeValues.ML;
	}

	public static String getWeightUnit(Context ctx) {
		return CodeValues.LB.equalsIgnoreCase(StringUtil.getAppPreferences(ctx, "WeightType")) ? CodeValues.LB : CodeValues.KG;
	}

	// Display only, e.g. "1,500ml" / "51oz"
	public static String getWaterTypeTransValue(Context ctx, double ml, boolean withUnit) {
		String value = StringUtil.moneyForm(getWaterTypeTransML(ctx, ml));
		return withUnit ? value + getWaterUnit(ctx) : value;
	}

	public static int getWaterTypeTransML(Context ctx, double ml) {
		return (int) Math.round(CodeValues.OZ.equals(getWaterUnit(ctx)) ? ml / ML_PER_OZ : ml);
	}

	public static double getWaterTransValueFromOzToMl(Context ctx, double oz) {
		return oz * ML_PER_OZ;
	}

	// Parsed back by callers: '.' decimal point, no grouping, unit suffix exactly "kg"/"lb"
	public static String getWeightTypeTransValue(Context ctx, float kg, boolean withUnit) {
		String unit = getWeightUnit(ctx);
		String value = String.format(Locale.US, "%.1f", CodeValues.LB.equals(unit) ? kg * LB_PER_KG : kg);
		return withUnit ? value + unit : value;
	}

	public static float getWeightTypeTransValueLB(Context ctx, float lb) {
		return lb / LB_PER_KG;
	}

	/**
	 * Arms a one-shot alarm for the next HH:mm; WaterAlarmReceiver re-arms it on each fire and
	 * checks the weekday itself.
	 */
	public static void onRegist(Context ctx, WaterAlarmData data) {
		if (data.getOnOffState() != 1) return;

		ArrayList<String> files = getAlarmFile(ctx);
		int sound = data.getAlarmSound();
		Bundle bundle = new Bundle();
		bundle.putParcelable("INENT_WATERALARM_DATA", data);
		bundle.putString("INENT_FILE_PATH", files.get(sound > 0 && sound <= files.size() ? sound - 1 : 0));
		PendingIntent pi = alarmIntent(ctx, data, bundle);

		// alarmTime is a 12-hour hour (AM 12 = 0h, PM 12 = 12h), alarmDate the minute
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		cal.set(Calendar.HOUR_OF_DAY, data.getAlarmTime() % 12 + (data.getAmPmState() == 1 ? 12 : 0));
		cal.set(Calendar.MINUTE, data.getAlarmDate());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (cal.getTimeInMillis() <= now) cal.add(Calendar.DAY_OF_MONTH, 1);
		long at = cal.getTimeInMillis();
		LogUtil.d("onRegist id=" + data.getAlarmID() + " at " + cal.getTime());

		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
			am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi);
		} else if (Build.VERSION.SDK_INT >= 23) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi);
		} else if (Build.VERSION.SDK_INT >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, at, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, at, pi);
		}
	}

	public static void onUnregist(Context ctx, WaterAlarmData data) {
		PendingIntent pi = alarmIntent(ctx, data, null);
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
		pi.cancel();
	}

	// Same component, action and request code (alarmID) for register and cancel
	private static PendingIntent alarmIntent(Context ctx, WaterAlarmData data, Bundle bundle) {
		Intent intent = new Intent(ctx, WaterAlarmReceiver.class).setAction(WaterAlarmReceiver.SEND_WATER_ALARM);
		if (bundle != null) intent.putExtra("INENT_BUNDLE", bundle);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		return PendingIntent.getBroadcast(ctx, data.getAlarmID(), intent, flags);
	}

	/**
	 * Sounds 1..5 are the built-in raw resources (as URIs), then the user's mp3 files from the
	 * app folder, sorted by name so the stored 1-based number stays stable.
	 */
	public static ArrayList<String> getAlarmFile(Context ctx) {
		ArrayList<String> list = new ArrayList<String>();
		int[] raws = { R.raw.water_alarm1, R.raw.water_alarm2, R.raw.water_alarm3, R.raw.water_alarm4, R.raw.water_alarm5 };
		for (int raw : raws) {
			list.add("android.resource://" + ctx.getPackageName() + "/" + raw);
		}
		if (checkPermission(ctx)) {
			File[] files = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_folder_name)).listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".mp3")) list.add(file.getAbsolutePath());
				}
			}
		}
		return list;
	}

	public static String getAlarmVolume(Context ctx) {
		return StringUtil.getAppPreferences(ctx, "WaterAlarmVolume");
	}

	// 배너클릭시 로그 요청 (fire and forget, response ignored)
	public static void contentsLogQuery(Context ctx, int bidx) {
		try {
			String url = String.format(ctx.getString(R.string.url_api_banner_click_log), bidx);
			LogUtil.d("contentsLogQuery::url = " + url);
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.url(url).type(JSONObject.class);
			new AQuery(ctx.getApplicationContext()).ajax(cb);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	// Redraws the live tabs after a unit/language change or a full reset
	public static void allViewReflresh(boolean isReset) {
		try {
			if (DrinkFragment.instance != null) {
				// a refresh redraws the weight field; it does not save it
				DrinkFragment.instance.isWeightSaveFalse();
				DrinkFragment.instance.currentChildViewReflresh();
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		try {
			if (StatisticFragment.instance != null) StatisticFragment.instance.currentChildViewReflresh();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		try {
			if (InfoFragment.instance != null) InfoFragment.instance.currentChildViewReflresh(isReset);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// the alarm list reloads in onResume (the fragment calls it the same way)
		try {
			if (WaterAlarmFragment.instance != null) WaterAlarmFragment.instance.onResume();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
