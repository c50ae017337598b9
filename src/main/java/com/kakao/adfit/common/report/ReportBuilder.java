/*
 * Builds a crash report as a ReportParams of string fields for one Throwable. createCrashData
 * returns null unless the printed stack trace mentions com.kakao.adfit. Otherwise it labels the
 * error with getErrorKey, adds the referer host from getHost, and then adds service, device,
 * memory, storage, battery, network, display and locale details. The service name, referer URL and
 * custom data must be set before createCrashData is called to appear in the report, and the
 * referer URL also changes the error key.
 */
package com.kakao.adfit.common.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.kakao.adfit.common.core.SdkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class ReportBuilder {

	private final Context context;
	/**
	 * Formatted into __APP_START_DATE. The crash time is taken separately, when the report is
	 * built.
	 */
	private final Time time;
	private String refererUrl = null;
	private String serviceName = null;
	/**
	 * Written out as a JSON object string, and only when it holds at least one entry.
	 */
	private Map<String, String> customData = null;

	public ReportBuilder(Context context, Time time) {
		this.context = context;
		this.time = time;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setRefererUrl(String refererUrl) {
		this.refererUrl = refererUrl;
	}

	public void setCustomData(Map<String, String> data) {
		customData = data;
	}

	/**
	 * With a null throwable, the adfit check, key, host and stack trace are skipped, but the
	 * shared and device fields are still added. If any step throws, the fields added so far are
	 * still returned.
	 */
	public ReportParams createCrashData(Throwable e) {

		ReportParams params = new ReportParams();

		try {
			params.put(ReportKey.SERVICE, serviceName);
			params.put(ReportKey.__REPORT_LIB_VERSION, SdkInfo.getInstance().getVersion());
			params.put(ReportKey.__OS, "android");

			if (e != null) {
				final String stackTraceText = getStackTraceText(e);

				// AdFit의 exception일 때만 report를 만든다.
				if (stackTraceText == null || stackTraceText.indexOf("com.kakao.adfit") == -1) {
					return null;
				}

				// Runs after the adfit check, so only reported errors get a key.
				final String key = getErrorKey(e);
				params.put(ReportKey.KEY, key);

				final String host = getHost();
				// getHost gives "" when no referer is set and null when the URL is malformed.
				// isEmpty covers both, so HOST and REFERER are added only for a parsed URL.
				if (!TextUtils.isEmpty(host)) {
					params.put(ReportKey.HOST, host);
					params.put(ReportKey.REFERER, refererUrl);
				}

				params.put(ReportKey.__STACK_TRACE, getStackTraceText(e));
			}

			if (customData != null && customData.size() > 0) {
				params.put(ReportKey.__USER_CUSTOM_DATA, new JSONObject(customData).toString());
			}

			params.put(ReportKey.__PACKAGE_NAME, "com.kakao.adfit.ads");
			params.put(ReportKey.__APP_START_DATE, time.format3339(false));
			params.put(ReportKey.__PHONE_MODEL_ID, Build.MODEL);
			params.put(ReportKey.__BRAND, Build.BRAND);
			params.put(ReportKey.__SDK_VERSION, Build.VERSION.RELEASE);
			params.put(ReportKey.__CPU_ABI, Build.CPU_ABI);
			// CPU_ABI2 exists only from API level 8 (FROYO), so older devices leave it out.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				params.put(ReportKey.__CPU_ABI2, Build.CPU_ABI2);
			}
			params.put(ReportKey.__DISPLAY, Build.DISPLAY);
			// Any value other than portrait, including an undefined orientation, is reported as
			// Landscape.
			if (context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.put(ReportKey.__UI_ORIENTATION, "Portrait");
			} else {
				params.put(ReportKey.__UI_ORIENTATION, "Landscape");
			}

			// One decimal place with a literal percent sign, e.g. 42.36 becomes "42.4%".
			params.put(ReportKey.__FREE_RAM_PERCENT, String.format("%.1f%%", MemoryInfo.getFreeRamPercent(context)));
			params.put(ReportKey.__FREE_RAM_SIZE, String.format("%.1f MB", MemoryInfo
					.getFreeRamSize(context)));
			params
					.put(ReportKey.__TOTAL_RAM_SIZE, String.format("%.1f MB", MemoryInfo
							.getTotalRamSize()));
			params.put(ReportKey.__FREE_SPACE_PERCENT, String.format("%.1f%%", StorageInfo
					.getFreeSpacePercent()));
			params
					.put(ReportKey.__FREE_SPACE_SIZE, String.format("%.1f GB", StorageInfo
							.getFreeSpaceSize()));
			params.put(ReportKey.__TOTAL_SPACE_SIZE, String.format("%.1f GB", StorageInfo
					.getTotalSpaceSize()));
			Time crashTime = new Time();
			crashTime.setToNow();
			params.put(ReportKey.__APP_CRASH_DATE, crashTime.format3339(false));
			params.put(ReportKey.__INSTALLATION_ID, InstallationInfo
					.getId(context));
			params.put(ReportKey.__DEVICE_FEATURES, DeviceFeatures
					.getFeatures(context));
			params
					.put(ReportKey.__ENVIRONMENT, SystemInfo
							.describe(Environment.class));
			params
					.put(ReportKey.__APP_VERSION_NAME, "3.0.8");
			params.put(ReportKey.__NETWORK,
					getNetworkType());
			params.put(ReportKey.__APP_VERSION_CODE, "1");

			IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// A null receiver registers nothing and just returns the last sticky battery
			// broadcast. If that is null, getIntExtra throws, and the catch below skips every
			// later field.
			Intent batteryStatus = context.registerReceiver(null, batteryFilter);

			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level != -1 && scale != -1) {
				// Example: level 45, scale 100 gives 0.45, reported as "45.0%".
				float batteryPct = level / (float) scale;
				params.put(ReportKey.__BATTERY_STATUS, String.format("%.1f%%", batteryPct * 100));
			} else {
				params.put(ReportKey.__BATTERY_STATUS, "N/A");
			}
			batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			batteryStatus = context.registerReceiver(null, batteryFilter);
			int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Only USB and AC count as plugged in; any other value, including -1 when the extra is
			// missing, reports "No".
			boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
			boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
			if (usbCharge || acCharge) {
				params.put(ReportKey.__PLUGGED_IN, "Yes");
			} else {
				params.put(ReportKey.__PLUGGED_IN, "No");
			}

			if (Debug.isDebuggerConnected()) {
				params.put(ReportKey.__DEBUGGER_ATTACHED, "Yes");
			} else {
				params.put(ReportKey.__DEBUGGER_ATTACHED, "No");
			}
			params
					.put(ReportKey.__REPORT_LOCALE, context
							.getApplicationContext().getResources()
							.getConfiguration().locale.getDisplayName());
			params.put(ReportKey.__TIME_ZONE, TimeZone.getTimeZone(TimeZone
					.getDefault().getID()).getDisplayName());

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			params.put(ReportKey.__SCREEN_WIDTH, Integer.toString(metrics.widthPixels));
			params.put(ReportKey.__SCREEN_HEIGHT, Integer.toString(metrics.heightPixels));

			int currentBrightnessValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
			// Example: a setting of 255 gives 255 / 255 * 100 = "100.0%". An unreadable setting
			// falls back to -1 and prints "-0.4%".
			float brightnessInParcent = (float) (currentBrightnessValue / 255.0 * 100);
			params.put(ReportKey.__SCREEN_BRIGHTNESS, String.format("%.1f%%", brightnessInParcent));

			long bootTime = SystemClock.elapsedRealtime();
			// Example: 90,061,000 ms since boot gives 1 day, 1 hour, 1 minute, shown as "01 days
			// 01:01". Seconds are dropped and days wrap at 365.
			long minutes = bootTime / (1000 * 60) % 60;
			long hours = bootTime / (1000 * 60 * 60) % 24;
			long days = bootTime / (1000 * 60 * 60 * 24) % 365;
			params.put(ReportKey.__UPTIME, String.format("%02d days %02d:%02d", days, hours, minutes));

			// The currency of the default locale.
			NumberFormat fmt = NumberFormat.getCurrencyInstance();
			params.put(ReportKey.__CURRENCY, fmt.getCurrency().getSymbol());
			SensorManager manage = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			// Only whether a proximity sensor exists is reported, not its state.
			Sensor sensor = manage.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (sensor != null) {
				params.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "Yes");
			} else {
				params.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "No");
			}
			params.put(ReportKey.__CUSTOM_LOG_DATA, CustomLog.getLogs());
			params.put(ReportKey.ADFIT_PACKAGE_NAME, context.getPackageName());
			String adfitAppVersionName = AppInfo.getVersionName(context);
			// A missing version name is reported as "not set" rather than null.
			params.put(ReportKey.ADFIT_APP_VERSION_NAME, adfitAppVersionName == null ? "not set" : adfitAppVersionName);
		} catch (Throwable t) {
			Log.e("MobileReportLib", "[createCrashData] " + t.getMessage());
		}
		return params;
	}

	/**
	 * Returns a text reason when the context, manager or connected network is missing. Any
	 * connected network whose type name is not exactly "MOBILE" is reported as "wifi".
	 */
	private String getNetworkType() {
		if (context == null) {
			return "Context was not given";
		}

		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return "Couldn't get the connection manager";
		}

		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			return "No network activated";
		}

		return netInfo.getTypeName().equals("MOBILE") ? "mobile" : "wifi";
	}

	/**
	 * Returns "" with no referer, null for a malformed URL, and the URL's host otherwise.
	 */
	private String getHost() {
		if (refererUrl == null) {
			return "";
		}

		String host = null;
		try {
			URL url = new URL(refererUrl);
			host = url.getHost();
		} catch (MalformedURLException e) {
			Log.d("MobileReportLib", "[getHost] " + e.getLocalizedMessage());
		}
		return host;
	}

	/**
	 * The webview key is tried only when a referer URL is set. It wins over the type keys if any
	 * stack frame's class name contains "webkit" or "webview", in any case. Otherwise the key
	 * comes from the throwable's type, so subclasses of NullPointerException or OutOfMemoryError
	 * match too, and everything else gets the general key.
	 */
	private String getErrorKey(Throwable e) {
		String key = null;

		if (refererUrl != null) {
			StackTraceElement[] elem = e.getStackTrace();
			for (StackTraceElement cls : elem) {
				if (cls.getClassName().toLowerCase().contains("webkit")
						|| cls.getClassName().toLowerCase().contains("webview")) {
					key = "AND_JAVA_WEBVIEW_ERROR";
					break;
				}
			}
		}

		if (key == null) {
			if (e instanceof NullPointerException) {
				key = "AND_JAVA_NULL_POINTER_ACCESS";
			} else if (e instanceof OutOfMemoryError) {
				key = "AND_JAVA_OUT_OF_MEMORY";
			} else {
				key = "AND_JAVA_GENERAL_ERROR";
			}
		}

		return key;
	}

	/**
	 * Skips null and empty entries and ends each kept line with '\n', so ["a", "", "b"] gives
	 * "a\nb\n" and an empty array gives "". A null array throws.
	 */
	public String joinLines(String[] lines) {
		StringWriter stringWriter = new StringWriter();
		for (String line : lines) {
			if (!TextUtils.isEmpty(line)) {
				stringWriter.write(line);
				stringWriter.append('\n');
			}
		}
		return stringWriter.toString();
	}

	private static String getStackTraceText(Throwable e) {
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		// printStackTrace already prints the cause chain ("Caused by:"). A null throwable gives "".
		if (e != null) {
			e.printStackTrace(printWriter);
		}
		printWriter.close();
		return stringWriter.toString();
	}

	/**
	 * Returns the AppInfo version name, the same value reported under ADFIT_APP_VERSION_NAME, but
	 * without the "not set" fallback.
	 */
	public String getAppName() {
		return AppInfo.getVersionName(this.context);
	}

	public String getAppVersionCode() {
		// The AppInfo version code formatted as a decimal string.
		return String.format("%d", AppInfo.getVersionCode(this.context));
	}

	public String getInstallationId() {
		return InstallationInfo.getId(this.context);
	}

	/**
	 * The same default time zone display name that createCrashData reports.
	 */
	public String getTimeZoneName() {
		return TimeZone.getTimeZone(TimeZone.getDefault().getID()).getDisplayName();
	}
}
