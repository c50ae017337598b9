/*
 * Static helpers that read screen size, network state and package version from a Context. The two
 * package lookups catch any failure and return a fallback value instead of throwing.
 */
package com.dev.team.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidUtil {

	// Screen width in px
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDpToPix(Context context, double dp) {
		// Adds 0.5 before the int cast to round to the nearest pixel, e.g. 10.6 becomes 11.
		return (int) (StringUtil.dpToPx((float) dp, context) + 0.5f);
	}

	// UNKNOWN when there is no connected network
	public static NetworkInfo.State getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getState() : NetworkInfo.State.UNKNOWN;
	}

	public static String getPackageVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.e(e);
			// An empty string when the package info cannot be read.
			return "";
		}
	}

	public static int getPackageVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LogUtil.e(e);
			// 0 when the package info cannot be read.
			return 0;
		}
	}
}
