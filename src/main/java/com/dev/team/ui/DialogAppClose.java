/*
 * Shows an exit-time banner popup built from one BannerData. The Builder's onCreate creates a
 * borderless dialog with a transparent background and loads the banner image with AQuery. It wires
 * the banner, close and cancel controls, records today's date in shared preferences, and then
 * shows the dialog. Tapping the banner logs the click to the server, then opens the advertised
 * app, an http link or its market page.
 */
package com.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.BannerData;
import com.teltator.water15.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 종료 배너 Dialog UI
 *
 */
public class DialogAppClose extends Dialog {
	/**
	 * Preference file names and keys for popup open dates; onCreate writes
	 * KEY_ENDPOPUP_DATA_OPEN_DATE into the file named KEY_ENDLISTPOPUP_PREF_NAME.
	 */
	public static final String KEY_ENDPOPUP_PREF_NAME = "vodtheme_endpopup_pref";
	public static final String KEY_ENDLISTPOPUP_PREF_NAME = "vodtheme_endlistpopup_pref";
	public static final String KEY_ENDPOPUP_DATA_OPEN_DATE = "endPopupOpenDate";
	public static final String KEY_ENDLISTPOPUP_DATA_OPEN_DATE = "endListPopupOpenDate";

	public DialogAppClose(Context context, int theme) {
		super(context, theme);
	}

	public DialogAppClose(Context context) {
		super(context);
	}

	public static class Builder {
		private String TAG = "[DialogAppClose]";
		private Context context;
		private DialogAppClose _dialog;
		private Button btnClose, btnCancle;
		private ImageView imageClose;
		private ImageView textCloseMessage;

		private ArrayList<BannerData> closeDataList;
		/**
		 * Optional receiver of the finish request sent by the close button; it must be set before
		 * that button is pressed.
		 */
		private Handler callBackHandler;
		private AQuery aQuery;

		/**
		 * The single banner sits at index 0, which the image load and every banner click read; a
		 * null closeData is stored as is and fails only where it is dereferenced.
		 */
		public Builder(Context context, BannerData closeData) {
			this.context = context;
			this.closeDataList = new ArrayList<BannerData>();
			this.closeDataList.add(closeData);
			aQuery = new AQuery(context);
		}

		/**
		 * 다이얼로그 생성
		 */
		public void onCreate() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_dialog = new DialogAppClose(context);
			_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View layout = inflater.inflate(R.layout.dialog_app_close, null);

			if (closeDataList == null) {
				closeDataList = new ArrayList<BannerData>();
			}

			imageClose = (ImageView) layout.findViewById(R.id.close_banner_image);
			imageClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String packageName = closeDataList.get(0)
							.getCloseGoUrl()
							.replace("market://details?id=", "");
					LogUtil.d(TAG,"packageName = "+packageName);
					Intent intent = context.getPackageManager()
							.getLaunchIntentForPackage(packageName);
					LogUtil.d(TAG, "intent= " + intent);

					 /*배너 클릭시 bannerId를 이용하여 로그 전송*/
					 requestBannerClickLog(closeDataList.get(0).getCloseImageBannerId());

					// A non-null launch intent means the package is installed, so the app itself
					// is opened instead of a store page.
					if (intent != null) {
						Toast.makeText(
								context.getApplicationContext(),
								context.getString(R.string.message_app_marketgo),
								Toast.LENGTH_SHORT).show();
						intent = context.getPackageManager()
								.getLaunchIntentForPackage(packageName);
						context.startActivity(intent);
					} else {
						// http links are opened as given; anything else is rebuilt as a market
						// details URI from the stripped package name.
						String goUrl = null;
						if (closeDataList.get(0).getCloseGoUrl()
								.startsWith("http")) {
							goUrl = closeDataList.get(0).getCloseGoUrl();
						} else {
							goUrl = "market://details?id="
									+ packageName;
							Toast.makeText(context,
									R.string.message_move_market_detail,
									Toast.LENGTH_SHORT).show();
						}
						StringUtil.callBrowser(context, goUrl);
					}

				}
			});
			// The two false flags turn off AQuery's memory and file caches for this image, so the
			// banner is fetched each time onCreate runs.
			aQuery.id(imageClose).image(closeDataList.get(0).getCloseImageUrl(), false, false);

			btnClose = (Button) layout.findViewById(R.id.btn_close);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, then asks the owner through the Handler to finish; without
					// a registered Handler the button only closes the popup.
					_dialog.dismiss();
					if (callBackHandler != null) {
						Message msg = callBackHandler.obtainMessage();
						msg.what = MainFragmentActivity.MESSAGE_ACTIVITY_FINISH;
						callBackHandler.sendMessage(msg);
					}

				}
			});
			btnCancle = (Button) layout.findViewById(R.id.btn_cancle);
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_dialog.dismiss();
				}
			});

			// Window feature requests have to come before setContentView, which follows.
			_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			_dialog.setContentView(layout);

			// Stores the show date as yyyy-MM-dd in the default locale; commit writes
			// synchronously, before the dialog appears.
			SharedPreferences prefs = context.getSharedPreferences(KEY_ENDLISTPOPUP_PREF_NAME, Context.MODE_PRIVATE);
			String openDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KEY_ENDPOPUP_DATA_OPEN_DATE, openDate);
			editor.commit();

			_dialog.show();
		}
		//배너 클릭시 bannerId를 서버로 전달.
		 private void requestBannerClickLog(int bannerId) {
			 // The string resource is a format pattern whose placeholder receives bannerId. The
			 // request runs asynchronously and its JSON reply is not inspected, so a failed log
			 // does not block navigation.
			 final String apiUrl = String.format(context.getString(R.string.url_api_banner_click_log),bannerId);
			 LogUtil.d("requestBannerClickLog::apiUrl = "+apiUrl);
			 AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			 cb.url(apiUrl).type(JSONObject.class);
			 aQuery.ajax(cb);
	     }

		public void setCallBackHandler(Handler callBackHandler) {
			this.callBackHandler = callBackHandler;
		}

		public Handler getCallBackHandler() {
			return callBackHandler;
		}

		/**
		 * 다이얼로그 Close 처리
		 */
		public void dismiss() {
			// Needs onCreate to have run first, because _dialog is only created there.
			_dialog.dismiss();
		}
	}
}
