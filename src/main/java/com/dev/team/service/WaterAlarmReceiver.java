/*
 * Handles the SEND_WATER_ALARM broadcast for one alarm carried in the intent, and posts its
 * notification with optional sound and vibration. onReceive checks the bundled WaterAlarmData and
 * passes it to App.onRegist. If the permission check passes, it then checks the alarm's on/off
 * state in the database, applies the saved language, and tests today's weekday bit with
 * CalendarValue. sendNotification then picks a notification channel by sound selection and, on
 * Android O and later, creates it. It plays the given sound file on the alarm stream at the app's
 * chosen volume and restores the user's volume when playback ends. Vibration is added as a
 * notification default.
 */
package com.dev.team.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dev.team.App;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.db.AppDB;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class WaterAlarmReceiver extends BroadcastReceiver {
	
	/**
	 * This is the only action the receiver acts on, and the comparison ignores case.
	 */
	public static final String SEND_WATER_ALARM = "com.teltator.water15.SEND_WATER_ALARM";
	private static final String TAG = "WaterAlarmReceiver";
	
	/**
	 * Each weekday is a single bit, from Sunday 1 to Saturday 64, matching the day value the alarm
	 * stores.
	 */
	private final int SUNDAY 	=  1;
	private final int MONDAY 	=  SUNDAY 	* 2;
	private final int TUEDAY 	=  MONDAY 	* 2;
	private final int WEDDAY 	=  TUEDAY 	* 2;
	private final int THUDAY 	=  WEDDAY 	* 2;
	private final int FRIDAY 	=  THUDAY 	* 2;
	private final int SATDAY 	=  FRIDAY   * 2;
	
	/**
	 * Set at the start of each onReceive. AlarmMessage, sendNotification and createChannel read
	 * resources and system services through it, so they may only run after it is set.
	 */
	private Context context;
	
	//Oreo
	private static final String WATERALARM_NOTIFICAION_CHANNAL_ID   = "com.teltator.water15.wateralarm.channal";
	/**
	 * A separate muted channel exists because, on Android O and later, sound and vibration are
	 * fixed per channel rather than per notification; selections 1 and 3 use it.
	 */
	private static final String WATERALARM_NOTIFICAION_CHANNAL_ID_MUTE = "com.teltator.water15.wateralarm.channal.mute";
	
	
	@Override
	public void onReceive(Context rContext, Intent rIntent) {
		LogUtil.i("WaterAlarmReceiver.java | onReceive", "|============ receive|");
		
		context = rContext;
		
		String action = rIntent.getAction();
		
		if(action != null && action.equalsIgnoreCase(SEND_WATER_ALARM) ) {
			LogUtil.d(TAG, "BroadcastReceiver :: com.dev.team.service.SEND_WATER_ALARM");
			
			// The alarm data and the sound path arrive inside a nested bundle, not as top-level
			// extras.
			Bundle bundle = rIntent.getBundleExtra("INENT_BUNDLE");
			
			WaterAlarmData data = bundle.getParcelable("INENT_WATERALARM_DATA");
			String mp3FilePath  = bundle.getString("INENT_FILE_PATH");
			
			/*
			 * [객체가 초기화가 되지 않았음]
			 * INENT_WATERALARM_DATA 인텐트 데이터를 받아 오지 못할 수 있음.
			 * 만약 값이 올바르지 않다면 종료한다..
			 */
			if(data == null) {
				return;
			}
			
			LogUtil.i("data - "+data.toString());
			LogUtil.i("mp3FilePath - "+mp3FilePath);
			
			// Ids below 1 do not count as a stored alarm, so they are dropped before App.onRegist
			// is called.
			if(data.getAlarmID() < 1) {
				return;
			}
			
			// This runs before the permission and on/off checks, so it happens for every valid
			// alarm broadcast, even when nothing is shown.
			App.onRegist(context, data);
			
			//권한 확인
			boolean ok = App.checkPermission(context);

			if(ok) {
				try {
					// 알람 사용 설정 확인
					boolean isAlarmOnOff = (AppDB.getInstance(context).sOnOffWaterAlarmT(data.getAlarmID()) > 0) ? true : false;
					if(!isAlarmOnOff) {
						return;
					}
					
				}catch(Exception e) {}
				
				// 언어 확인             
                String language = StringUtil.getAppPreferences(context, "LanguageType");
                // Korean is the default when no language preference is saved. The locale is set
                // before sendNotification reads the message strings, so they come out in that
                // language.
                if(TextUtils.isEmpty(language)) { language = "ko"; }
                try { App.setLocale(context, language); }
                catch(Exception e) {}
				
				// Only days whose bit is set in the alarm's day value lead to a notification.
				if(CalendarValue(data.getAlarmDay()) ) {
					//조건이 맞을때..
            		
            		sendNotification(data.getAlarmSoundSelect(), mp3FilePath);
				}
			}
			
			
		}
		
	}
	
	//현제 요일에 대한 값을 구한다.
	private boolean CalendarValue(int alarmDay) {
		
		boolean ret = false;
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so case n tests the flag 1 << (n -
		// 1); for example Wednesday is 4 and tests flag 8.
		int curDayValue = cal.get (cal.DAY_OF_WEEK);
		
		switch (curDayValue) {
			//일요일
			case 1:
				if ((alarmDay & SUNDAY) ==  SUNDAY) {	ret = true; }
				LogUtil.d("일요일");
				break;
			//월요일	
			case 2:
				if ((alarmDay & MONDAY) ==  MONDAY) {	ret = true; }
				LogUtil.d("월요일");
				break;
			//화욜	
			case 3:
				if ((alarmDay & TUEDAY) ==  TUEDAY) {	ret = true; }
				LogUtil.d("화요일");
				break;
			//수욜	
			case 4:
				if ((alarmDay & WEDDAY) ==  WEDDAY) {	ret = true; }
				LogUtil.d("수요일");
				break;
			//목욜	
			case 5:
				if ((alarmDay & THUDAY) ==  THUDAY) {	ret = true; }
				LogUtil.d("목요일");
				break;
			//금욜	
			case 6:
				if ((alarmDay & FRIDAY) ==  FRIDAY) {	ret = true; }
				LogUtil.d("금요일");
				break;
			//토욜	
			case 7:
				if ((alarmDay & SATDAY) ==  SATDAY) {	ret = true; }
				LogUtil.d("토요일");
				break;
			default :
	            break ;
		}
		
		return ret;
	}
	
	
	private String AlarmMessage() {
		int rIntValue = 0;
		
		 // 왜냐하면 자바의 난수 객체가 더블형을 반환하기 때문
		 // - 단지 더블형을 정수형으로 변환하는 것
		
		double drandom = Math.random() * 4 + 1; 
		// Math.random() lies in [0, 1), so the cast gives 1 to 4 with about equal odds, and the
		// final return is never reached.
		rIntValue = (int) drandom;
		
		if (rIntValue == 1) {
			return context.getString(R.string.water_alarm_content1);
		} else if (rIntValue == 2) {
			return context.getString(R.string.water_alarm_content2);
		} else if (rIntValue == 3) {
			return context.getString(R.string.water_alarm_content3);
		} else if (rIntValue == 4) {
			return context.getString(R.string.water_alarm_content4);
		}
		
		return context.getString(R.string.water_alarm_content1);
	}
	
	
	private void sendNotification(int alarmSoundSelect, String mp3FilePath) {
		LogUtil.e("sendNotification--------------------------------1");
		
		// Oreo 대응
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// On O and later a channel must exist before anything is posted to it; createChannel only
		// creates each channel the first time.
		if (isAndroidOOrHigher()) {
			createChannel(mNotificationManager, alarmSoundSelect);			
		}	
		
		// Oreo 대응
		String CHANNEL_ID = WATERALARM_NOTIFICAION_CHANNAL_ID;
		// Selections 1 and 3 use the muted channel and all others use the default one. Selection 1
		// still plays its sound, because the sound comes from the MediaPlayer below and not from
		// the channel.
		switch (alarmSoundSelect) {
			case 1:
			case 3:	CHANNEL_ID = WATERALARM_NOTIFICAION_CHANNAL_ID_MUTE;	break;
		}
		
		Intent intent = new Intent(context, MainFragmentActivity.class);        
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(R.mipmap.icon);
		
		builder.setTicker(AlarmMessage());
		builder.setWhen(new Date().getTime());
        
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(AlarmMessage());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        
        if( (alarmSoundSelect == 0) || (alarmSoundSelect == 1) ) {
			//sound
		    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    // The user's own alarm volume, put back when the sound has played.
		    final int userVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	        // The volume comes back as a string. When it is empty the alarm stream keeps the
	        // user's volume; otherwise it is parsed as an integer and set.
	        String volumeDefaultValue = App.getAlarmVolume(context);
	        if(!volumeDefaultValue.isEmpty() ) {
	        	int volumeValue = Integer.parseInt(volumeDefaultValue);
	        	audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumeValue, 0);
	        }
			
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(context, Uri.parse(mp3FilePath));
				// The stream type must be set before prepare(), and the alarm stream is the one
				// whose volume was set above.
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.prepare();
				// The listener releases the player, so each alarm's MediaPlayer is freed after it
				// plays to the end; one that fails to start is freed in the catch.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
						
						//음량 복구
				        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				        // Puts back the volume that was saved before playback, once the sound has
				        // finished.
				        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, userVolume, 0);
					}
				});
				player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				player.release();
			} catch (SecurityException e) {
				e.printStackTrace();
				player.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.release();
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
			}
			
			
		}
		
		// On Android O and later the channel's vibration setting applies instead of this default;
		// of the two channels, only the default one has vibration enabled.
		if( (alarmSoundSelect == 0) || (alarmSoundSelect == 2 )) {
			//vibrate
			builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE); //진동만 추가
		}
		
		if(mNotificationManager != null) {
			// The fixed id 1 means each alarm replaces the previous notification.
			mNotificationManager.notify(1, builder.build());			
		}
		
	}
	
	
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createChannel(NotificationManager notificationManager, int alarmSoundSelect) {
		
		// An app cannot change a channel's sound or importance once it exists, so an existing
		// channel is reused as it is. The muted one is IMPORTANCE_LOW with no sound and no
		// vibration.
		if(alarmSoundSelect == 1 || alarmSoundSelect == 3) {
			if (notificationManager.getNotificationChannel(WATERALARM_NOTIFICAION_CHANNAL_ID_MUTE) == null) {
				String channelName = context.getString(R.string.app_name);
				String appName = context.getString(R.string.app_name);
				String description = appName + " 알림";
				int importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel channel = new NotificationChannel(WATERALARM_NOTIFICAION_CHANNAL_ID_MUTE, channelName, importance);
				channel.setDescription(description);
				channel.setSound(null, null);
				channel.enableVibration(false);
				notificationManager.createNotificationChannel(channel);
				LogUtil.d("createChannel: New channel created WATERALARM_NOTIFICAION_CHANNAL_ID_MUTE");
			} else {
				LogUtil.d("createChannel: Existing channel reused WATERALARM_NOTIFICAION_CHANNAL_ID_MUTE");
			}
		} else {
			// The default channel has vibration on but no channel sound, since any sound is played
			// separately through MediaPlayer.
			if (notificationManager.getNotificationChannel(WATERALARM_NOTIFICAION_CHANNAL_ID) == null) {
				String channelName = context.getString(R.string.app_name);
				String appName = context.getString(R.string.app_name);
				String description = appName + " 알림";
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(WATERALARM_NOTIFICAION_CHANNAL_ID, channelName, importance);
				channel.setDescription(description);
				channel.setSound(null, null);
				channel.enableVibration(true);
				notificationManager.createNotificationChannel(channel);
				LogUtil.d("createChannel: New channel created WATERALARM_NOTIFICAION_CHANNAL_ID");
			} else {
				LogUtil.d("createChannel: Existing channel reused WATERALARM_NOTIFICAION_CHANNAL_ID");
			}
		}
		
		
	}
	
	private boolean isAndroidOOrHigher() {
		// Notification channels exist from Android O (API 26), so createChannel only runs on those
		// versions.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
	}
	
}
