/*
 * A dimmed, translucent dialog with a seek bar for choosing the alarm volume level. onCreate sets
 * up the views and starts the bar at the saved level, or at the alarm stream's maximum when none
 * is saved. Only moves the user makes are recorded. The OK button writes that level to the app
 * preferences as a string and dismisses; the dialog sets no stream volume itself.
 */
package com.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.dev.team.App;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.teltator.water15.R;

public class DialogAlarmVolumeControl extends Dialog{

	private static final String TAG = "DialogAlarmVolumeControl";
	private SeekBar volumeBar;
	private Button okBtn;
	
	private AudioManager am;
	private int mMax;
	private int currentValue;
	private Context context;
	
	public DialogAlarmVolumeControl(Context context){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh LayoutParams replaces the window's attributes, so only the dim flag and the 0.8
		// dim amount are set here; the rest take LayoutParams defaults.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.dialog_alarm_volume_control);
		
		volumeBar = (SeekBar) findViewById(R.id.volume_bar);
		
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				LogUtil.d(TAG, "onStopTrackingTouch()");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				LogUtil.d(TAG, "onStartTrackingTouch()");
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				LogUtil.d(TAG, "onProgressChanged()::progress - " + progress + " fromUser - " + fromUser);
				
				// setProgress in onCreate also fires this callback with fromUser false, so only
				// user moves change currentValue.
				if(fromUser){
					currentValue = progress;
				}
			}
		});
		
		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "onClick()::currentValue - " + currentValue);
				
				StringUtil.setAppPreferences(context, "WaterAlarmVolume", String.valueOf(currentValue));
				
				DialogAlarmVolumeControl.this.dismiss();
			}
		});
		
		// Hardware volume keys adjust the alarm stream while the dialog has focus.
		this.setVolumeControlStream(AudioManager.STREAM_ALARM);
		
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMax = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		
		String alarmVolume = App.getAlarmVolume(context);
		// An empty saved value means none is stored, so the bar starts at the maximum; a
		// non-numeric value makes parseInt throw.
		if(alarmVolume.isEmpty()){
			currentValue = mMax;
		}else{
			currentValue = Integer.parseInt(alarmVolume);
		}
		
		LogUtil.d(TAG, "mMax - " + mMax);
		LogUtil.d(TAG, "currentValue - " + currentValue);
		
		// The max is set first because setProgress clamps to the current max. A saved level above
		// mMax shows as mMax, while currentValue keeps the saved number until the user moves the
		// bar.
		volumeBar.setMax(mMax);
		volumeBar.setProgress(currentValue);
	}
}
