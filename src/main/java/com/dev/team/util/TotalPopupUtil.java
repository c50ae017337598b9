/*
 * Decides when the update and end popups should appear and shows them as AlertDialogs whose button
 * choices reach the caller as Handler messages with TotalPopupString codes. The update check
 * combines server flags in TotalPopupDataQueryResponse with the last shown date read through
 * UpdatePopupSetting. This class never writes that date, so the caller must store it after
 * showing. The end popup keeps its own date: showEndPopupDialog writes it and isShowAppEventPopup
 * reads it, so the check must run before showing.
 */
package com.dev.team.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.dev.team.vo.TotalPopupDataQueryResponse;
import com.teltator.water15.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 업데이트 및 종료 팝업 공통 사용
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TotalPopupUtil {
	private Context context;
	private UpdatePopupSetting updatePopupSetting;
	
	public TotalPopupUtil(Context context) {
		setContext(context);
		updatePopupSetting = new UpdatePopupSetting(context);
	}

	public UpdatePopupSetting getUpdatePopupSetting() {
		return updatePopupSetting;
	}
	public void setUpdatePopupSetting(UpdatePopupSetting updatePopupSetting) {
		this.updatePopupSetting = updatePopupSetting;
	}

	/**
	 * Checks in this order: a missing response, a missing date or a time in the midnight hour give
	 * false; introPopupYn "N" gives false; a view count of 0 gives true; no popup yet today gives
	 * true; otherwise elapsed time decides, with a one-hour gap when the count is 24 and a 24-hour
	 * gap for any other count.
	 */
	public  boolean isShowAppUpdatePopup(Date popupShowDate, int versionCode, TotalPopupDataQueryResponse response) throws ParseException {
		
		if(response == null){
			return false;
		}
		
		if(popupShowDate == null) // 시간정보 없음.
			return false;
		
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTime(popupShowDate);
		
		if(currentTime.get(Calendar.HOUR_OF_DAY) == 0){
			return false;
		}
		
		// 서버에서 팝업 보여주는 설정값
		if(response.getIntroPopupYn().equalsIgnoreCase("N")){
			return false;
		}
		
		int popupShowHour = response.getIntroPopupViewCnt();

		if(popupShowHour == 0) // 0시간
				return true;
		
	//	보여진 날짜가 아닌 경우
		if(isFirstTodayPopup())
			return true;
		
		return isOverShowedPopupHour(popupShowDate, (popupShowHour != 24 ? 24 : 1)); 
	}
	
	private boolean isFirstTodayPopup(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String popupShowDate = sdf.format(new Date());
		
		String showedPopupDate = updatePopupSetting.getShowedPopupDate();
		
		LogUtil.d("popupShowDate : " + popupShowDate +", showedPopupDate : "+showedPopupDate);
		
		// Stored dates begin with yyyy-MM-dd, so this prefix test matches any time earlier today;
		// an empty stored value never matches and counts as the first popup today.
		if (showedPopupDate.startsWith(popupShowDate))
			return false;
		else
			return true;
	}
	
	private boolean isOverShowedPopupHour(Date popupShowDate, int hour) throws ParseException{
		String showedPopupDate = updatePopupSetting.getShowedPopupDate();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// The stored value must have the full yyyy-MM-dd HH:mm:ss form, or parse throws a
		// ParseException that reaches the caller.
		Date showedPopupTime = sdf.parse(showedPopupDate);
		// The limit stays within int range: 24 hours is 86,400,000 ms.
		return popupShowDate.getTime() - showedPopupTime.getTime() > hour * 60 * 60 * 1000;
	}
	
	// 업데이트 팝업 처리
	public AlertDialog showAppUpdateDialog(final String courseUrl, String message, final String compulsionYn, final Handler callback) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.common_info));
		builder.setMessage(message);
		
		// OK sends FINISH_NEXT for a forced update ("Y") or MOVE_NEXT otherwise, each with
		// courseUrl as obj; with a null callback the click sends nothing.
		builder.setPositiveButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (compulsionYn.equalsIgnoreCase("Y")) { // 강제
					if (callback != null) {
						Message msg = callback.obtainMessage();
						msg.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH_NEXT;
						msg.obj = courseUrl;
						callback.sendMessage(msg);
					}
				} else {
					if (callback != null) {
						Message msg = callback.obtainMessage();
						msg.what = TotalPopupString.MESSAGE_ACTIVITY_MOVE_NEXT;
						msg.obj = courseUrl;
						callback.sendMessage(msg);
					}
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.common_cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling, also by the back key, runs the cancel listener below, so both paths
				// send FINISH for a forced update or MOVENEXT otherwise, without a URL.
				dialog.cancel();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (compulsionYn.equalsIgnoreCase("Y")) { // 강제
					if (callback != null) {
						Message msg = callback.obtainMessage();
						msg.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH;
						callback.sendMessage(msg);
					}
				} else {
					if (callback != null) {
						Message msg = callback.obtainMessage();
						msg.what = TotalPopupString.MESSAGE_ACTIVITY_MOVENEXT;
						callback.sendMessage(msg);
					}
				}
			}
		});
		
		return builder.show();
	}
	
	public boolean isShowAppEventPopup(TotalPopupDataQueryResponse popupResponse) {
		SharedPreferences setting = context.getSharedPreferences(
				TotalPopupString.KEY_ENDPOPUP_PREF_NAME, Context.MODE_PRIVATE);
		String nowDate = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault()).format(new Date());
		boolean isShowPopup = false;
		
		if (popupResponse != null) {	
			LogUtil.d("popupResponse.getEndPopupYn()).equalsIgnoreCase(Y):" + popupResponse.getEndPopupYn().equalsIgnoreCase("Y"));
			LogUtil.d("popupResponse.getEndPopupViewCnt().equalsIgnoreCase('N'):" + popupResponse.getEndPopupViewCnt().equalsIgnoreCase("N"));
			// Shown only when endPopupYn is "Y" and either the view count is "N", meaning every
			// time, or it is "Y" and the saved open date is not today.
			if (popupResponse.getEndPopupYn().equalsIgnoreCase("Y")
					&& ((popupResponse.getEndPopupViewCnt().equalsIgnoreCase("Y") && !setting
							.getString(TotalPopupString.KEY_ENDPOPUP_DATA_OPEN_DATE,
									"").equalsIgnoreCase(nowDate)) || popupResponse
							.getEndPopupViewCnt().equalsIgnoreCase("N"))) {
				isShowPopup = true;
			}
		}
		
		return isShowPopup;
	}
	public void showEndPopupDialog(final TotalPopupDataQueryResponse popupResponse, final Handler callback) {
		SharedPreferences setting = context.getSharedPreferences(
				TotalPopupString.KEY_ENDPOPUP_PREF_NAME, Context.MODE_PRIVATE);

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.common_info));
		builder.setMessage(popupResponse.getEndPopupMessage());

		// The end button sends FINISH; the OK button sends END_FINISH_NEXT with the end popup URL.
		// No cancel listener is set, so closing with back sends nothing.
		builder.setPositiveButton(context.getString(R.string.common_end),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callback != null) {
							Message msg = callback.obtainMessage();
							msg.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH;
							callback.sendMessage(msg);
						}
					}
				});
		builder.setNegativeButton(context.getString(R.string.common_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callback != null) {
							Message msg = callback.obtainMessage();
							msg.what = TotalPopupString.MESSAGE_ACTIVITY_END_FINISH_NEXT;
							msg.obj = popupResponse.getEndPopupUrl();
							callback.sendMessage(msg);
						}
					}
				});

		builder.show();

		// The date is saved as soon as the dialog is shown, not on a click: count "Y" records
		// today, so isShowAppEventPopup hides the popup until tomorrow, while "N" clears the date.
		String nowDate = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault()).format(new Date());
		SharedPreferences.Editor ed = setting.edit();
		if (popupResponse.getEndPopupViewCnt().equalsIgnoreCase("N")) {
			ed.putString(TotalPopupString.KEY_ENDPOPUP_DATA_OPEN_DATE, "");
		} else {
			ed.putString(TotalPopupString.KEY_ENDPOPUP_DATA_OPEN_DATE,
					nowDate);
		}

		ed.commit();	
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	public Context getContext() {
		return context;
	}
}
