package com.kakao.adfit.common.report;

import java.util.HashMap;

/** Stand-in for the Kakao AdFit SDK's crash-report fields (ReportBuilder fills it). */
public class ReportParams extends HashMap<ReportKey, String> {
}
