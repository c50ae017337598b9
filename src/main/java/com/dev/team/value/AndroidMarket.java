package com.dev.team.value;

/**
 * Market identifiers stored as plain strings. LG_SMART_WORLD's value is "LGU", which differs from
 * its constant name.
 */
public class AndroidMarket {

	/**
	 * 삼성앱
	 */
	public static final String SAMSUNG = "SAMSUNG";
	
	/**
	 * 구글 스토어
	 */
	public static final String GOOGLE = "GOOGLE";
	
	/**
	 * 네이버
	 */
	public static final String NAVER = "NAVER";
	
	/**
	 * LG 스마트월드
	 */
	public static final String LG_SMART_WORLD = "LGU";
	
	/**
	 * 올레 마켓
	 */
	public static final String OLLEH = "OLLEH";
	
	/**
	 * T store
	 */
	public static final String TSTORE = "TSTORE";
	
	/**
	 * OZ store
	 */
	public static final String OZ = "OZ";
}
