package com.kakao.adfit.common.report;

/** Stand-in for the Kakao AdFit SDK's custom log buffer; this app writes nothing to it. */
public class CustomLog {
	public static String getLogs() {
		return "";
	}
}
