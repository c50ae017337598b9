/*
 * Runs a once-a-minute polling loop inside a started service. Each tick reloads every stored water
 * alarm and fires those whose time and weekday match the current moment. onStartCommand builds one
 * Runnable and one Handler and keeps them in fields, so repeated start commands do not stack extra
 * loops. Each tick rebuilds an alarm's time as an hour-minute string, compares it with
 * DateUtil.getTime(), then checks the weekday bitmask through CalendarValue. A match posts a
 * notification through sendNotification and, by the alarm's sound selection, plays a sound through
 * mp3AlarmStart, vibrates through VibrateStart, or does both. onDestroy removes the pending
 * callback and clears both fields.
 */
package com.dev.team.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.dev.team.App;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.db.AppDB;
import com.dev.team.util.DateUtil;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class AlarmNotification extends Service {
	
	/**
	 * Each weekday flag is a single bit, from Sunday 1 up to Saturday 64, so an alarm's day value
	 * is the sum of its days; for example Monday plus Friday is 2 + 32 = 34.
	 */
	private final int SUNDAY 	=  1;
	private final int MONDAY 	=  SUNDAY 	* 2;
	private final int TUEDAY 	=  MONDAY 	* 2;
	private final int WEDDAY 	=  TUEDAY 	* 2;
	private final int THUDAY 	=  WEDDAY 	* 2;
	private final int FRIDAY 	=  THUDAY 	* 2;
	private final int SATDAY 	=  FRIDAY   * 2;

	
	/**
	 * The runnable reloads this list from the database at the start of every tick, so alarms that
	 * are added, removed or switched off are seen within a minute.
	 */
	private ArrayList<WaterAlarmData> dataList;
	private Context context;
	/**
	 * Scratch string for the alarm time being compared; it is rebuilt from scratch for each alarm
	 * in the loop.
	 */
	private String saveTime = "";
	
	/**
	 * Both stay null until the first onStartCommand; a non-null mHandler is what marks the loop as
	 * already scheduled.
	 */
	private Handler mHandler;
	private Runnable mRunnable;	
	
	@Override
    public IBinder onBind(Intent intent) {

        // The service is only started, never bound, so binding gets no interface.
        return null;
    }
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		LogUtil.e("AlarmNotification--------------------------------");
		// Kept for the runnable and mp3AlarmStart, which reach the database and the alarm file
		// list through it.
		context  = this;
		dataList = AppDB.getInstance(AlarmNotification.this).sALLWaterAlarmT();
		
        super.onCreate();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		LogUtil.e("onStartCommand--------------------------------");
		
		// The runnable is created once and then reused, so a later start command changes nothing
		// and only returns START_STICKY.
		if(mRunnable == null) {
			mRunnable = new Runnable() {
				@Override
				public void run() {
					dataList = AppDB.getInstance(context).sALLWaterAlarmT();
					
					// Each enabled alarm is checked on its own, so several alarms set to the same
					// minute each trigger their own notification, sound and vibration.
					for (int i=0; i < dataList.size(); i++) {
		                 //: 사용유무
		                if (dataList.get(i).getOnOffState() == 1) {
		                	 //ampm
		                	if (dataList.get(i).getAmPmState() == 0) {
		                		//시간     		
			            		saveTime = String.format("%d", dataList.get(i).getAlarmTime() % 12);
			            		// Only the AM branch pads the hour to two digits. For example, AM
			            		// 7 with minute 5 gives "0705", AM 12 (midnight) gives "00", and PM 3
			            		// with minute 30 gives "1530".
			            		if (dataList.get(i).getAlarmTime() % 12 < 10) {
			            			saveTime = String.format("0%d", dataList.get(i).getAlarmTime() % 12);
			            		}		            	
				            } else {
				            	//PM		            	
				            	saveTime = String.format("%d", dataList.get(i).getAlarmTime() % 12 + 12);
				            }
		                	//분
				            if (dataList.get(i).getAlarmDate() > 9) {
				            	// Minutes come from getAlarmDate and are padded to two digits:
				            	// minute 5 appends "05" and minute 45 appends "45".
				            	saveTime += String.format("%d", dataList.get(i).getAlarmDate());
				            }
				            else {
				            	saveTime += String.format("0%d", dataList.get(i).getAlarmDate());
				            }
				            
				            LogUtil.d("saveTime - "+saveTime+" , DateUtil.getTime() - "+DateUtil.getTime());
				            
				            //시간 체크 분 체크를 한다.
				            if (saveTime.equalsIgnoreCase(DateUtil.getTime())) {   
				            	
				            	//알람 값를 체크한다.
				            	if(CalendarValue(dataList.get(i).getAlarmDay())) {
				            		//조건이 맞을때..
				            		
				            		sendNotification();
					            	
					            	LogUtil.d("dataList.get(i).getAlarmSoundSelect() - "+dataList.get(i).getAlarmSoundSelect());
					            	
			            			//notification | sound | vibrate
					            	if (dataList.get(i).getAlarmSoundSelect() == 0 || 
			            				dataList.get(i).getAlarmSoundSelect() == 1) {
			            			
				            			// Selections 0 and 1 play a sound, and selections 0 and 2
				            			// vibrate below. So 0 does both, and any other value
				            			// leaves only the notification.
				            			mp3AlarmStart(dataList.get(i));
					            	}
				            		
				            		if (dataList.get(i).getAlarmSoundSelect() == 0 || 
				            				dataList.get(i).getAlarmSoundSelect() == 2) {
					            		
					            		VibrateStart(dataList.get(i));
				            		}
				            	}
				            	
				            }
		                }
		            }
					
					
					//현제는 60초 단위로 연장 설정 적용
					mHandler.postDelayed(mRunnable, 60000);
				}
			};
		}
		
		if(mHandler == null) {
			mHandler = new Handler();
			// The first tick runs one minute after the first start. Each tick then reposts itself
			// 60 seconds after its work ends, so the loop keeps going until onDestroy removes it.
			mHandler.postDelayed(mRunnable, 60000);
		}
		
		// START_STICKY asks the system to recreate the service if it is killed; the new instance
		// has null fields, so this method builds the loop again.
		return START_STICKY;
	}

	
	@Override
	public void onDestroy() {
		LogUtil.e("onDestroy--------------------------------");
		if (mHandler != null) {
			// Removing the pending callback stops the self-reposting loop. The fields are then
			// cleared so that a later start builds a fresh loop.
			mHandler.removeCallbacks(mRunnable);
		}
		mHandler  = null;
		mRunnable = null;
		super.onDestroy();
	}

	
	private void sendNotification() {
		LogUtil.e("sendNotification--------------------------------1");
		
		Intent intent = new Intent(getApplicationContext(), MainFragmentActivity.class);        
        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm share one PendingIntent that
        // is updated in place; tapping it opens MainFragmentActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification.Builder builder = new Notification.Builder(this);
		// AlarmMessage is called separately for the ticker and for the content text, so the two
		// may show different random messages.
		builder.setTicker(AlarmMessage());
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.mipmap.icon);
		builder.setWhen(new Date().getTime());
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(AlarmMessage());
        builder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a newer alarm replaces the previous notification instead of adding
        // another.
        mNotificationManager.notify(1, builder.build());
		
	}

	
	//임의의 알람 메시지를 반환한다.
	private String AlarmMessage() {
		int rIntValue = 0;
		
		 // 왜냐하면 자바의 난수 객체가 더블형을 반환하기 때문
		 // - 단지 더블형을 정수형으로 변환하는 것
		
		double drandom = Math.random() * 4 + 1; 
		// Math.random() lies in [0, 1), so drandom lies in [1, 5) and the cast gives 1 to 4; for
		// example 0.6 gives 3.4, which becomes 3.
		rIntValue = (int) drandom;
		
		if (rIntValue == 1) {
			return getString(R.string.water_alarm_content1);
		} else if (rIntValue == 2) {
			return getString(R.string.water_alarm_content2);
		} else if (rIntValue == 3) {
			return getString(R.string.water_alarm_content3);
		} else if (rIntValue == 4) {
			return getString(R.string.water_alarm_content4);
		}
		
		// The cast only produces 1 to 4, so this fallback is never reached.
		return getString(R.string.water_alarm_content1);
	}
	
	//현제 요일에 대한 값을 구한다.
	private boolean CalendarValue(int alarmDay) {
		
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		
		SimpleDateFormat CurYearFormat  = new SimpleDateFormat("yyyy");	
		SimpleDateFormat CurMonthFormat = new SimpleDateFormat("MM");	
		SimpleDateFormat CurDayFormat   = new SimpleDateFormat("dd");
		 
		String strCurYear = CurYearFormat.format(date);
		String strCurMonth = CurYearFormat.format(date);
		String strCurDay = CurYearFormat.format(date);
		
		//현제 시간
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.parseInt(strCurYear));
		cal.set(Calendar.YEAR, Integer.parseInt(strCurMonth));
		cal.set(Calendar.YEAR, Integer.parseInt(strCurDay));
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same order as the flags above.
		int curDayValue = cal.get (Calendar.DAY_OF_WEEK);
		
		// Example: alarmDay 34 (Monday and Friday) on a Friday gives 34 & 32 = 32, so the result
		// is true; on a Tuesday 34 & 4 = 0, so the result is false.
		switch (curDayValue) {
			//일요일
			case 1:
				if ((alarmDay & SUNDAY) ==  SUNDAY) {	return true; }
				break;
			//월요일	
			case 2:
				if ((alarmDay & MONDAY) ==  MONDAY) {	return true; }
				break;
			//화욜	
			case 3:
				if ((alarmDay & TUEDAY) ==  TUEDAY) {	return true; }
				break;
			//수욜	
			case 4:
				if ((alarmDay & WEDDAY) ==  WEDDAY) {	return true; }
				break;
			//목욜	
			case 5:
				if ((alarmDay & THUDAY) ==  THUDAY) {	return true; }
				break;
			//금욜	
			case 6:
				if ((alarmDay & FRIDAY) ==  FRIDAY) {	return true; }
				break;
			//토욜	
			case 7:
				if ((alarmDay & SATDAY) ==  SATDAY) {	return true; }
				break;
			default :
	            break ;
		}
		
		return false;
	}
	
	
	//Alarm 메시지를 발생한다.
	private void mp3AlarmStart(WaterAlarmData rWaterAlarmData) {
		//mp3 알람 시작
		MediaPlayer player = new MediaPlayer();
		// prepare() below is synchronous, and playback starts from this callback once it succeeds.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtil.e("onPrepared");
				
				if (player.isPlaying()) {
					//재생중이면 종료
					player.stop();
				}
				player.start();
			}
		});
		// A player that has played to the end is released.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		
		
		try {
			
			// Sound numbers 1 to 5 index entries that are opened as content URIs, and numbers 6
			// and up index entries that are passed to the player as plain paths.
			ArrayList<String> alarmFile = App.getAlarmFile(context);
			
			//5 이하는 raw 리소스다.
			if (rWaterAlarmData.getAlarmSound() < 6) {
				// Sounds 1 to 5 are the app's raw resources, listed as URIs. The list is zero-based,
				// so sound 3 reads alarmFile.get(2).
				AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(Uri.parse(alarmFile.get(rWaterAlarmData.getAlarmSound()-1)), "r");
				player.setDataSource(
						descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), 
						descriptor.getLength());
					// The player keeps its own copy of the descriptor, so it is closed before
					// prepare(), which may fail.
					descriptor.close();
					player.prepare();
				
			} else {
				//외부 파일이다.
				
				player.setDataSource(alarmFile.get(rWaterAlarmData.getAlarmSound()-1));
				player.prepare();
			}
			
		} catch (IllegalArgumentException e) {
			// Each failure releases the player so that its resources are freed. No sound plays,
			// but the notification was already posted before this method ran.
			e.printStackTrace();
			player.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			player.release();
		} catch (IOException e) {
			e.printStackTrace();
			player.release();
		} catch (IndexOutOfBoundsException e) {
			// A sound number past the list, e.g. a user's mp3 that is gone
			e.printStackTrace();
			player.release();
		}
		
	}

	//vibrate 발생을 한다.
	private void VibrateStart(WaterAlarmData rWaterAlarmData) {
		
		final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
		// A single 500 ms vibration is used for every alarm.
		vibe.vibrate(500);
		
	}
	
	
}
