package com.kakao.adfit.common.report;

import android.os.Environment;

/** Stand-in for the Kakao AdFit SDK's storage figures (GB) of the data partition. */
public class StorageInfo {
	private static final double GB = 1024 * 1024 * 1024;

	public static double getFreeSpacePercent() {
		long total = Environment.getDataDirectory().getTotalSpace();
		return total == 0 ? 0 : 100.0 * Environment.getDataDirectory().getFreeSpace() / total;
	}

	public static double getFreeSpaceSize() {
		return Environment.getDataDirectory().getFreeSpace() / GB;
	}

	public static double getTotalSpaceSize() {
		return Environment.getDataDirectory().getTotalSpace() / GB;
	}
}
