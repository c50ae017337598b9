package com.kakao.adfit.common.core;

/** Stand-in for the Kakao AdFit SDK's version holder; only ReportBuilder uses it. */
public class SdkInfo {
	private static final SdkInfo instance = new SdkInfo();

	public static SdkInfo getInstance() {
		return instance;
	}

	public String getVersion() {
		return "stand-in";
	}
}
