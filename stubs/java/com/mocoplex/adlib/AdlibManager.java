package com.mocoplex.adlib;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Adlib ad SDK's manager. No ad network is reachable here: banners stay empty
 * and an interstitial request answers "no ad" (8526, all platforms failed) through the caller's
 * handler, as the real SDK does when no platform fills.
 */
public class AdlibManager {
	public static final int ALL_FAILED = 8526;

	public AdlibManager() {
	}

	public AdlibManager(String key) {
	}

	public void onCreate(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onDestroy(Context context) {
	}

	public void bindAdsContainer(AdlibAdViewContainer container) {
	}

	public void setAdsContainer(int viewId) {
	}

	public void destroyAdsContainer() {
	}

	public void loadFullInterstitialAd(Context context, Handler handler) {
		answerNoAd(handler);
	}

	/** Queued on the handler's own looper, so the caller has finished onCreate when it arrives. */
	static void answerNoAd(Handler handler) {
		handler.sendEmptyMessage(ALL_FAILED);
	}
}
