/*
 * Shows a promotional image from BannerData in a full-screen dialog over a dimmed background.
 * Tapping the image logs the banner's sequence number and then opens the target app if it is
 * installed, or otherwise opens the go URL through StringUtil.callBrowser. The checkbox only sets
 * checkFlag. The close button reads that flag at close time, stores the current time under
 * "banner_check_time" in app preferences when it is set, and then dismisses the dialog.
 */
package com.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dev.team.App;
import com.dev.team.util.DateUtil;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.BannerData;
import com.teltator.water15.R;

public class DialogMarketingBanner extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private ImageView marketImage, closeBtn;
	private CheckBox dayCheck;
	private Context context;

	private boolean checkFlag = false;
	
	private BannerData bannerData;
	
	private AQuery aQuery;
	
	public DialogMarketingBanner(Context context, BannerData bannerData) {
		// The translucent, untitled theme means only the inflated layout and the dim layer are
		// visible.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.bannerData = bannerData;
		
		aQuery = new AQuery(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window's attributes, so the dim flag with dimAmount
		// 0.8 darkens everything behind the dialog to 80%.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		
		lp.dimAmount = 0.8f;
		getWindow().setAttributes(lp);
		
		// The layout must be set before the findViewById calls, or they return null and the
		// listener assignments throw.
		setContentView(R.layout.dialog_marketing_banner);
		
		marketImage = (ImageView) findViewById(R.id.market_image);
		marketImage.setOnClickListener(this);
		
		dayCheck = (CheckBox) findViewById(R.id.day_check);
		dayCheck.setOnCheckedChangeListener(this);
		
		closeBtn = (ImageView) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);
		
		LogUtil.d("DialogMarketingBanner::bannerData.getIntroImageUrl() - " + bannerData.getIntroImageUrl());
		// This is AQuery's image(url, memCache, fileCache), so the image is cached on file but not
		// in memory.
		aQuery.id(marketImage).image(bannerData.getIntroImageUrl(), false, true);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_image:
			LogUtil.d("DialogMarketingBanner::getIntroGoUrl - " + bannerData.getIntroGoUrl());
			LogUtil.d("DialogMarketingBanner::getIntroImageBannerID - " + bannerData.getIntroImageBannerID());
			BannerClick(bannerData.getIntroGoUrl(), bannerData.getIntroImageBannerID());
			break;
			
		case R.id.close_btn:
			// The checkbox takes effect only when the dialog is closed with the close button.
			// Tapping the image neither stores the time nor dismisses the dialog.
			if(checkFlag) {
				checkToday();
			}
			dismiss();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtil.d("DialogMarketingBanner::onCheckedChanged - isChecked -  " + isChecked);
		if(isChecked) {
			checkFlag = true;
		} else {
			checkFlag = false;
		}
	}
	
	private void checkToday() {
		LogUtil.d("DateUtil.getDateTimeSeconds() - " + DateUtil.getDateTimeSeconds());
		StringUtil.setAppPreferences(this.context ,"banner_check_time", DateUtil.getDateTimeSeconds());
	}
	
	private void BannerClick(String go_url, int bannerSeq) {
		// go_url is a market link: market://details?id=<package>
		String app_package = go_url.replace("market://details?id=", "");
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(app_package);

		// The log call comes before the branch, so the click is recorded whether the app or the
		// browser opens.
		App.contentsLogQuery(this.context, bannerSeq);

		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, and that case takes the browser branch.
		if (launchIntent != null) { 
			Toast.makeText(context.getApplicationContext(), context.getString(R.string.message_app_marketgo), Toast.LENGTH_SHORT).show();
			
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(app_package);   
			
			context.startActivity(intent);
			
		} else {
			StringUtil.callBrowser(this.context, go_url); 
			Toast.makeText(context.getApplicationContext(), R.string.message_move_market_detail, Toast.LENGTH_SHORT).show();
		}        	
	}

}
