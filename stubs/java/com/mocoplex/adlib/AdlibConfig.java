package com.mocoplex.adlib;

/**
 * Stand-in for the Adlib ad SDK's configuration (no ad network is reachable here).
 * Binding an ad platform loads nothing.
 */
public class AdlibConfig {
	private static final AdlibConfig instance = new AdlibConfig();

	public static AdlibConfig getInstance() {
		return instance;
	}

	public void bindPlatform(String name, String className) {
	}
}
