package com.kakao.adfit.common.report;

import android.content.Context;
import android.content.pm.FeatureInfo;

/** Stand-in for the Kakao AdFit SDK's device feature list: the package manager's features. */
public class DeviceFeatures {
	public static String getFeatures(Context context) {
		StringBuilder result = new StringBuilder();
		FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
		if (features != null) {
			for (FeatureInfo feature : features) {
				result.append(feature.name).append('\n');
			}
		}
		return result.toString();
	}
}
