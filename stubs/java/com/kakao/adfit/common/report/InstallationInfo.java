package com.kakao.adfit.common.report;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the Kakao AdFit SDK's installation id: the device's ANDROID_ID. */
public class InstallationInfo {
	public static String getId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
