package com.mocoplex.adlib;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Adlib ad SDK's activity base class. Its interstitial request answers "no ad"
 * (8526) through the given handler, since no ad network is reachable here.
 */
public class AdlibActivity extends Activity {
	public void setAdlibKey(String key) {
	}

	public void loadFullInterstitialAd(Handler handler) {
		AdlibManager.answerNoAd(handler);
	}
}
