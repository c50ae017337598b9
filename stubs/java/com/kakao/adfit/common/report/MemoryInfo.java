/*
 * Free RAM comes from ActivityManager; total is the VM's maximum heap, in MB.
 */
package com.kakao.adfit.common.report;

import android.app.ActivityManager;
import android.content.Context;

/** Stand-in for the Kakao AdFit SDK's memory figures (MB), read from ActivityManager and the VM. */
public class MemoryInfo {
	private static final double MB = 1024 * 1024;

	private static ActivityManager.MemoryInfo read(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	public static double getFreeRamPercent(Context context) {
		ActivityManager.MemoryInfo info = read(context);
		return info.totalMem == 0 ? 0 : 100.0 * info.availMem / info.totalMem;
	}

	public static double getFreeRamSize(Context context) {
		return read(context).availMem / MB;
	}

	public static double getTotalRamSize() {
		return Runtime.getRuntime().maxMemory() / MB;
	}
}
