/*
 * Shows a full-screen interstitial ad and closes itself when the ad flow reports back. onCreate
 * sets the API key and then starts two interstitial requests: one through the activity's own
 * load() and one through a separate AdlibManager. Each request has its own Handler that logs the
 * message code and its string payload. The manager's handler finishes the activity on any message.
 * The load() handler finishes it only on codes 8527 and 8526.
 */
package com.dev.team.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.dev.team.App;
import com.dev.team.util.LogUtil;
import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibManager;

public class AdlibCloseActivity extends AdlibActivity {
	
	/**
	 * Created in onCreate and given this activity through onCreate(this) before its interstitial
	 * request is made.
	 */
	private AdlibManager _amanager;
	private AdlibAdViewContainer avc = null;
	private ViewGroup vg;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
     
    	super.onCreate(savedInstanceState);
        
        setAdlibKey(App.ADLIB_API_KEY);
        
        load();
        
        _amanager = new AdlibManager();
        _amanager.onCreate(this);
        _amanager.loadFullInterstitialAd(this,new Handler()
        {
        	public void handleMessage(Message msg)
        	{
        		try {
	        		// msg.obj is cast to String. A payload of another type throws
	        		// ClassCastException, which the catch below logs.
	        		switch(msg.what)
	        		{
	        			case 1:
	        				android.util.Log.e("ADLIBr","onReceiveAd::"+(String)msg.obj);
	        				break;
	        			case -1:
	        				android.util.Log.e("ADLIBr","did_error::"+(String)msg.obj);
	        				break;
	        			case 8526:
	        				android.util.Log.e("ADLIBr","onFailedToReceiveAd::"+(String)msg.obj);
	        				break;
	        			case 8527:
	        				android.util.Log.e("ADLIBr","onClosedAd::"+(String)msg.obj);
	        				break;
	        			default:
	        				break;
	        		}
        		} catch (Exception e) {
        			LogUtil.e("", e);
				}
        		// This sits after the try/catch, so every message closes the activity, including
        		// codes the switch ignores and messages whose handling threw.
        		finish();
        	}
        });
        
    }
    
	protected void load()
	{
		// Only code 8527 (logged as closed) and code 8526 (logged as all failed) close the
		// activity here; codes 1 and -1 only log. Exceptions are swallowed without logging.
		this.loadFullInterstitialAd(new Handler()
		{
			public void handleMessage(Message msg)
			{
				try {
					switch(msg.what) {
						case 1:
							Log.d("ADLIBr","[Interstitial] onReceiveAd " + (String)msg.obj);
							break;
						case -1:
							android.util.Log.d("ADLIBr","[Interstitial] onFailedToReceiveAd " + (String)msg.obj);
							break;
						case 8527:
							android.util.Log.d("ADLIBr","[Interstitial] onClosedAd " + (String)msg.obj);
							finish();
							break;
						case 8526:
							Log.d("ADLIBr","[Interstitial] All Failed.");
							finish();
							break;
						default:
							break;
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// 그 후 액티비티를 종료한다.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    protected void onResume() {
		super.onResume();
    }

}
