/*
 * Splash screen that sets the saved language, asks for storage permissions and then chains two
 * JSON requests before opening MainFragmentActivity. Whether permissions are granted or denied,
 * startAction sets up services and the settings database and requests app info. That reply sets
 * popupResponse only when its result is 0, and the banner request follows in every case. The
 * banner reply may set bannerData, and TotalPopupUtil then decides whether to show the update
 * dialog. Without the dialog, goMain passes both values, either of which may be null, as extras
 * and finishes. Dialog choices come back through CallBackHandler, which finishes, moves on or
 * opens a link.
 */
package com.dev.team.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dev.team.App;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.util.AndroidUtil;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.util.TotalPopupString;
import com.dev.team.util.TotalPopupUtil;
import com.dev.team.vo.BannerData;
import com.dev.team.vo.TotalPopupDataQueryResponse;
import com.teltator.water15.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class IntroActivity extends Activity {
	public static final String TAG = IntroActivity.class.getSimpleName();

	/**
	 * Value of the "result" field that marks a usable reply from both APIs.
	 */
	private static final int AQUERY_RESPONSE_SUCCESS = 0;
	private static final int ACTIVITY_REQUESTCODE	= 1000;

	private AQuery ajaxQuery;

	private TotalPopupUtil totalPopupUtil = null;
	/**
	 * Set only by a successful app-info reply. It stays null otherwise and is then passed null to
	 * the main screen. CallBackHandler dereferences it.
	 */
	private TotalPopupDataQueryResponse popupResponse;
	private BannerData bannerData;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate::START");

		//기본데이타 초기화
		initDefaultData();
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

		// 기본 뷰 처리
		initDefaultView();

		// An empty preference falls back to "ko" and is saved, so later launches read a stored
		// value.
		String languageStr = StringUtil.getAppPreferences(this, "LanguageType");
		if (TextUtils.isEmpty(languageStr)) {
			languageStr = "ko";
			StringUtil.setAppPreferences(this, "LanguageType", "ko");
		}

		App.setLocale(this, languageStr);

		// 권한처리
		new TedPermission(this).setPermissionListener(new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				IntroActivity.this.startAction();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {

				IntroActivity.this.startAction();
			}
		})
				.setDeniedTitle(R.string.label_notification)
				.setDeniedCloseButtonText(R.string.label_cancel)
				.setDeniedMessage(String.format(getString(R.string.string_permissions_text), getString(R.string.app_name)))
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult " + ACTIVITY_REQUESTCODE);

		// The only launch with this request code is the intent started for MESSAGE_ACTIVITY_MOVE_NEXT.
		// Returning from it opens the main screen, whatever resultCode is.
		if (requestCode == ACTIVITY_REQUESTCODE) {
			goMain();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initDefaultData() {
		ajaxQuery = new AQuery(this);
		totalPopupUtil = new TotalPopupUtil(IntroActivity.this);

	}

	private void initDefaultView() {
		TextView versionText = (TextView) findViewById(R.id.text_version);
		versionText.setText("V " + AndroidUtil.getPackageVersion(this));
	}

	private void startAction() {
		((App)getApplication()).initPlayServices();

		App.initSettingDB(this);

		requestTotalApiQuery();
	}

	/**
	 * Total API Query함수
	 */
	private void requestTotalApiQuery() {
		LogUtil.d("requestTotalApiQuery::START");
		NetworkInfo.State networkState = AndroidUtil.getNetworkState(IntroActivity.this);
		// Only the UNKNOWN state skips the request and opens the main screen at once. Every other
		// state, disconnected included, still sends it.
		if(networkState == NetworkInfo.State.UNKNOWN) {
			goMain();
		}
		else {
			PackageInfo pi = null;
			try {
				pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (Exception e) {
				LogUtil.e(e);
			}
			int versionCode = pi.versionCode;
			String packageNameStr = pi.packageName;
			String aidStr = "GOOGLE";

			// The resource template is filled in order with the version code, the package name and
			// the fixed "GOOGLE" value.
			String totalApiUrl = String.format(getString(R.string.url_api_app_info_json), versionCode, packageNameStr, aidStr);
			LogUtil.d("requestTotalApiQuery::totalApiUrl = " + totalApiUrl);

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();

			// AQuery delivers the reply to the public method named here on this activity. Renaming
			// it or changing its (String, JSONObject, AjaxStatus) parameters breaks the callback.
			cb.url(totalApiUrl).type(JSONObject.class).weakHandler(this, "receivePopupDataQuery");
			ajaxQuery.ajax(cb);
		}
	}

	/**
	 * Every branch ends in requestBannerApiQuery. A null or unparsable reply throws inside the try
	 * and is caught, so the banner request always follows the app-info request.
	 */
	public void receivePopupDataQuery(String url, JSONObject jo, AjaxStatus status) {
		LogUtil.d("receivePopupDataQuery::url Result : " + url);
		LogUtil.d("receivePopupDataQuery::Json Result : " + jo);
		LogUtil.d("receivePopupDataQuery::status Result : " + status);

		try {
			if (jo.getInt("result") == AQUERY_RESPONSE_SUCCESS) {
				popupResponse = TotalPopupDataQueryResponse.fromJson(jo);
				requestBannerApiQuery();
			} else {
				requestBannerApiQuery();
			}

		} catch (Exception e) {
			LogUtil.e(e.toString());
			requestBannerApiQuery();
		}
	}

	/**
	 * Banner API 호출
	 */
	public void requestBannerApiQuery() {
		LogUtil.d("requestBannerApiQuery::START");
		
		NetworkInfo.State networkState = AndroidUtil.getNetworkState(IntroActivity.this);
		if(networkState == NetworkInfo.State.UNKNOWN) {
			goMain();
		}
		else {
			PackageInfo pi = null;
			try {
				pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (Exception e) {
				LogUtil.e(e);
			}
			int versionCode = pi.versionCode;
			String packageNameStr = pi.packageName;
			String aidStr = "GOOGLE";
			String gaidStr = App.getGoogleAID(IntroActivity.this);

			// Same inputs as the app-info URL, plus the Google advertising id as a fourth
			// argument.
			String totalApiUrl = String.format(getString(R.string.url_api_warter_intro_json), versionCode, packageNameStr, aidStr, gaidStr);

			LogUtil.d("requestBannerApiQuery::totalApiUrl = " + totalApiUrl);

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();

			// The banner reply goes by name to receiveBannerApiQuery, which must keep the same
			// public signature.
			cb.url(totalApiUrl).type(JSONObject.class).weakHandler(this, "receiveBannerApiQuery");
			ajaxQuery.ajax(cb);
		}
	}

	/**
	 * 배너 API 요청 결과 데이터 처리
	 *
	 * @param url    요청 URL
	 * @param jo     결과 JSON데이터
	 * @param status HTTP 응답값
	 */
	public void receiveBannerApiQuery(String url, JSONObject jo, AjaxStatus status) {
		LogUtil.d("receivePopupDataQuery::url Result : " + url);
		LogUtil.d("receivePopupDataQuery::Json Result : " + jo);
		LogUtil.d("receivePopupDataQuery::status Result : " + status);

		// A failed or non-zero reply leaves bannerData null; the update check below still opens
		// the main screen, once.
		try {
			if (jo.getInt("result") == AQUERY_RESPONSE_SUCCESS) {
				bannerData = BannerData.fromJson(jo);
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}

		// This is the installed version code that isShowAppUpdatePopup checks against
		// popupResponse, which may still be null here.
		int versionCode = AndroidUtil.getPackageVersionCode(IntroActivity.this);

		try {
			// When the dialog is shown, this method does not open the main screen; the next step
			// comes from callbackHandler.
			if(totalPopupUtil.isShowAppUpdatePopup(new Date(), versionCode, popupResponse)) {
				totalPopupUtil.showAppUpdateDialog(popupResponse.getIntroPopupUrl()
						, popupResponse.getIntroPopupMessage()
						, popupResponse.getIntroPopupCloseYn()
						, callbackHandler);

				// After the dialog is shown, the current time is formatted in this pattern and
				// stored through the update-popup setting.
				SimpleDateFormat showDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String popupShowDate = showDateFormat.format(new Date());
				totalPopupUtil.getUpdatePopupSetting().setUpdatePopupFlag(popupShowDate);
				LogUtil.d("receivePopupDataQuery::popupShowDate=" + popupShowDate);
			}
			else {
				goMain();
			}
		} catch (ParseException e) {
			e.printStackTrace();
			goMain();
		}
	}

	/**
	 * Both extras may be null. finish() removes the intro from the back stack, so Back from the
	 * main screen does not return here.
	 */
	private void goMain() {
		startActivity(new Intent(IntroActivity.this, MainFragmentActivity.class)
                .putExtra("INTENT_TOTALPOPUPDATAQUERYRESPONSE", popupResponse)
				.putExtra("INTENT_BANNERDATA", bannerData));
		finish();
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Built when the activity is created and handed to the update dialog so that its button
	 * choices arrive in handleMessage.
	 */
	private CallBackHandler callbackHandler = new CallBackHandler(IntroActivity.this);

	/**
	 * A static class holding only a WeakReference, so a queued message does not keep a destroyed
	 * activity alive. Messages that arrive after the activity is collected are ignored.
	 */
	private static class CallBackHandler extends Handler {
		private final WeakReference<IntroActivity> memberActivity;
		private CallBackHandler(IntroActivity activity) {
			memberActivity = new WeakReference<IntroActivity>(activity);
		}
		@Override
		public void handleMessage(Message message) {
			IntroActivity activity = memberActivity.get();
			if (activity != null) {
				LogUtil.d("CallBackHandler:;handleMessage::message.what=" + message.what);
				switch (message.what) {
					case TotalPopupString.MESSAGE_ACTIVITY_FINISH :
						activity.finish();
						break;
					case TotalPopupString.MESSAGE_ACTIVITY_MOVENEXT :
						activity.goMain();
						break;
					case TotalPopupString.MESSAGE_ACTIVITY_FINISH_NEXT:
						// Opens the link in the browser and finishes the intro without opening the
						// main screen.
						String openUrlStr = (String)message.obj;

						// A positive intro index is logged through contentsLogQuery before
						// leaving. This case needs popupResponse to be non-null.
						if(activity.popupResponse.getIntroBidx() > 0) {
							App.contentsLogQuery(activity, activity.popupResponse.getIntroBidx());
						}

						StringUtil.callBrowser(activity, openUrlStr);
						activity.finish();
						break;

					case TotalPopupString.MESSAGE_ACTIVITY_MOVE_NEXT:
						String callUrl = (String)message.obj;
						LogUtil.d("url = " + callUrl);

						if(activity.popupResponse.getIntroBidx() > 0) {
							App.contentsLogQuery(activity, activity.popupResponse.getIntroBidx());
						}

						try {
							Intent intent;
							// The message text is parsed as an intent URI. Clearing the component
							// and selector stops the URI from naming an explicit target class, so
							// the intent resolves by its action, data and categories.
							intent = Intent.parseUri(callUrl, Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							// This case does not finish the activity. onActivityResult moves on to
							// the main screen when the launched screen returns; a link that cannot
							// be opened moves on at once.
							activity.startActivityForResult(intent, ACTIVITY_REQUESTCODE);
						} catch (Exception e) {
							LogUtil.e(e);
							activity.goMain();
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
