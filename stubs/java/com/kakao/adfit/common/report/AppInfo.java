/*
 * Reads host PackageInfo; failures give null name and zero code.
 */
package com.kakao.adfit.common.report;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Stand-in for the Kakao AdFit SDK's app info: the host package's version. */
public class AppInfo {
	private static PackageInfo read(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = read(context);
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = read(context);
		return info == null ? 0 : info.versionCode;
	}
}
