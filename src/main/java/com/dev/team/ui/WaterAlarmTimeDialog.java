/*
 * A dialog that edits a water alarm's weekdays and time of day. initDefaultView loads the alarm's
 * stored 12-hour time plus AM/PM flag into a 24-hour TimePicker. It also colors the buttons of the
 * stored weekday bits, which saveDay then tracks. Day buttons toggle their bit and color. Save
 * requires at least one day, converts the picker back to 12-hour form and copies sound settings
 * from a stored alarm. It then writes the alarm to AppDB and registers it through App.onRegist
 * before closing.
 */
package com.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class WaterAlarmTimeDialog extends Dialog implements TimePicker.OnTimeChangedListener, View.OnClickListener{
	
	// day-of-week bit flags stored in saveDay
	private final int SUNDAY = 1;
	private final int MONDAY = 2;
	private final int TUEDAY = 4;
	private final int WEDDAY = 8;
	private final int THUDAY = 16;
	private final int FRIDAY = 32;
	private final int SATDAY = 64;
	
	private Button sunButton;
	private Button monButton;
	private Button tueButton;
	private Button wedButton;
	private Button thuButton;
	private Button friButton;
	private Button satButton;
	private TimePicker timePicker;
	private Button cancelButton;
	private Button saveButton;
	/**
	 * OR of the day flags above: 0 means no day, all seven means 127.
	 */
	private int saveDay = 0;
	/**
	 * These hold the stored 12-hour value and minute only while initDefaultView sets up the
	 * picker.
	 */
	private int hour = 0;
	private int minute = 0;
	
	private Context context;
	private WaterAlarmData alarmData;
	

	public WaterAlarmTimeDialog(Context context, WaterAlarmData alarmData) {
		super(context);
		this.alarmData = alarmData;
		this.context = context;
		
		// The title feature has to be requested before setContentView. initDefaultView comes last
		// because it finds views in that layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_water_alarm_time);
		
		initDefaultView();

	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if(hourOfDay > 12){
        	LogUtil.d("PM - hourOfDay = " + hourOfDay + " minute = " + minute);
        }else{
        	LogUtil.d("AM - hourOfDay = " + hourOfDay + " minute = " + minute);
        }
    }

	@Override
	public void onClick(View view) {
		
		if(view.equals(sunButton)){
			// Each day button toggles its own bit: subtracting clears a set bit, and adding sets a
			// clear one. For example, saveDay 5 (Sunday and Tuesday) becomes 1 after tapping
			// Tuesday.
			if ( ((saveDay) & SUNDAY) == SUNDAY) {
				saveDay -= SUNDAY;
                sunButton.setTextColor(Color.parseColor("#000000"));
			}else{
				saveDay += SUNDAY;
                sunButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}
		else if(view.equals(monButton)){
			if ( ((saveDay) & MONDAY) == MONDAY) {
				saveDay -= MONDAY;
                monButton.setTextColor(Color.parseColor("#000000"));
			}else{
				saveDay += MONDAY;
				monButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}
		else if(view.equals(tueButton)){
			if ( ((saveDay) & TUEDAY) == TUEDAY) {
				saveDay -= TUEDAY;
                tueButton.setTextColor(Color.parseColor("#000000"));
			}else{
				saveDay += TUEDAY;
				tueButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}
		else if(view.equals(wedButton)){
			if ( ((saveDay) & WEDDAY) == WEDDAY) {
				saveDay -= WEDDAY;
                wedButton.setTextColor(Color.parseColor("#000000"));
			}else{
				saveDay += WEDDAY;
				wedButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}
		else if(view.equals(thuButton)){
			if ( ((saveDay) & THUDAY) == THUDAY) {
				saveDay -= THUDAY;
                thuButton.setTextColor(Color.parseColor("#000000"));
			}else{
				saveDay += THUDAY;
				thuButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}
		else if(view.equals(friButton)){
			if ( ((saveDay) & FRIDAY) == FRIDAY) {
				saveDay -= FRIDAY;
                friButton.setTextColor(Color.parseColor("#000000"));
			}else{
				saveDay += FRIDAY;
				friButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}
		else if(view.equals(satButton)){
			if ( ((saveDay) & SATDAY) == SATDAY) {
				saveDay -= SATDAY;
                satButton.setTextColor(Color.parseColor("#000000"));
			}else{
				saveDay += SATDAY;
				satButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}
		else if(view.equals(cancelButton)){
			
			this.dismiss();
		}
		else if(view.equals(saveButton)){
			LogUtil.d("saveDay - " + saveDay);
			
			// When no weekday is selected, a toast is shown and the dialog stays open.
			if(saveDay > 0){
				
				alarmData.setAlarmDay(saveDay);
				
				timePicker.clearFocus();
				
				LogUtil.d("timePicker.getCurrentHour() - " + timePicker.getCurrentHour());
				LogUtil.d("timePicker.getCurrentMinute() - " + timePicker.getCurrentMinute());
				
				// convert the 24-hour picker value to a 12-hour time plus AM/PM flag
				if(timePicker.getCurrentHour() >= 12){
					alarmData.setAmPmState(1);
					
					if(timePicker.getCurrentHour() > 12){
						alarmData.setAlarmTime(timePicker.getCurrentHour() - 12);
					}else{
						alarmData.setAlarmTime(timePicker.getCurrentHour());
					}
					
				}else{
					alarmData.setAmPmState(0);
					
					if(timePicker.getCurrentHour() > 0){
						alarmData.setAlarmTime(timePicker.getCurrentHour());
					}else{
						alarmData.setAlarmTime(12);
					}
				}
				
				// The minute is stored through setAlarmDate, and initDefaultView reads it back
				// with getAlarmDate.
				alarmData.setAlarmDate(timePicker.getCurrentMinute());
				
				try{
					ArrayList<WaterAlarmData> data = AppDB.getInstance(context).sALLWaterAlarmT();
					alarmData.setOnOffState(1);
					// The sound source comes from the last digit of the alarm ID: digits 1 to 9
					// give index 0 to 8, and 0 gives index 9. For example, ID 23 uses entry 2. An
					// index past the stored list ends in the catch below.
					int alarmSoundIndex = (alarmData.getAlarmID() % 10) - 1;
					if((alarmData.getAlarmID() % 10) == 0){
						alarmSoundIndex = 9;
					}
					alarmData.setAlarmSound(data.get(alarmSoundIndex).getAlarmSound());
					alarmData.setAlarmSoundSelect(data.get(alarmSoundIndex).getAlarmSoundSelect());
					
					// The alarm is stored before it is registered. An exception in this block shows
					// the storage message and keeps the dialog open.
					AppDB.getInstance(context).iWaterAlarmT("I", alarmData);
					App.onRegist(context, alarmData);
					
					LogUtil.e("alarmData.getAlarmID() = " + alarmData.getAlarmID());
					LogUtil.e("alarmData.getAlarmSound() = " + alarmData.getAlarmSound());
					LogUtil.e("alarmData.getAlarmSoundSelect() = " + alarmData.getAlarmSoundSelect());
					
				}catch(Exception e){
					Toast.makeText(context, context.getString(R.string.message_app_not_externalstoragestate), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The dialog closes only after the insert and the registration both succeed.
				this.dismiss();
				
			}else{
				Toast.makeText(context, context.getString(R.string.message_weekday_setting), Toast.LENGTH_SHORT).show();
			}	
		}
		else if(view.equals(timePicker)){
			LogUtil.d("click TIme");
		}
    }
	
	private void initDefaultView(){
		
		// The picker is set up before the day buttons, from the alarm's stored hour and minute.
		timePicker = (TimePicker)findViewById(R.id.water_time_picker);
		timePicker.setOnTimeChangedListener(this);
		
		hour = alarmData.getAlarmTime();
		minute = alarmData.getAlarmDate();
		
		// Reverses the save mapping. AM 12 shows as 0 (midnight), other AM hours as they are, PM 12
		// as 12 (noon), and other PM hours are shifted by 12.
		if(alarmData.getAmPmState() == 0){
			if(hour == 12){
				timePicker.setCurrentHour(0);
			}else{
				timePicker.setCurrentHour(hour);
			}
		}else{
			timePicker.setCurrentHour(hour % 12 + 12);
		}
		
		timePicker.setCurrentMinute(minute);
		
		sunButton = (Button)findViewById(R.id.water_sun);
		sunButton.setOnClickListener(this);
		monButton = (Button)findViewById(R.id.water_mon);
		monButton.setOnClickListener(this);
		tueButton = (Button)findViewById(R.id.water_tue);
		tueButton.setOnClickListener(this);
		wedButton = (Button)findViewById(R.id.water_wed);
		wedButton.setOnClickListener(this);
		thuButton = (Button)findViewById(R.id.water_thu);
		thuButton.setOnClickListener(this);
		friButton = (Button)findViewById(R.id.water_fri);
		friButton.setOnClickListener(this);
		satButton = (Button)findViewById(R.id.water_sat);
		satButton.setOnClickListener(this);
		
		cancelButton = (Button)findViewById(R.id.water_cancel);
		cancelButton.setOnClickListener(this);
		saveButton = (Button)findViewById(R.id.water_save);
		saveButton.setOnClickListener(this);
		
		// DayCalculator must run after every day button is found, because it colors them.
		DayCalculator();
		
	}

	// highlights the stored days, or selects every day when none is stored
	private void DayCalculator(){
		
		saveDay = alarmData.getAlarmDay();
		
		// Only days with their bit set are recolored, and the others keep the color from the
		// layout.
		if(saveDay > 0){
			if ( ((saveDay) & SUNDAY) == SUNDAY) {
				LogUtil.d("SUNDAY");
				sunButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
			if ( ((saveDay) & MONDAY) == MONDAY) {
				LogUtil.d("MONDAY");
				monButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
			if ( ((saveDay) & TUEDAY) == TUEDAY) {
				LogUtil.d("TUEDAY");
				tueButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
			if ( ((saveDay) & WEDDAY) == WEDDAY) {
				LogUtil.d("WEDDAY");
				wedButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
			if ( ((saveDay) & THUDAY) == THUDAY) {
				LogUtil.d("THUDAY");
				thuButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
			if ( ((saveDay) & FRIDAY) == FRIDAY) {
				LogUtil.d("FRIDAY");
				friButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
			if ( ((saveDay) & SATDAY) == SATDAY) {
				LogUtil.d("SATDAY");
				satButton.setTextColor(Color.parseColor("#6bbcdd"));
			}
		}else{
			// This marks all seven days when the stored value is 0 or less, so a new alarm
			// defaults to every day selected.
			saveDay += SUNDAY;
            sunButton.setTextColor(Color.parseColor("#6bbcdd"));
            saveDay += MONDAY;
            monButton.setTextColor(Color.parseColor("#6bbcdd"));
            saveDay += TUEDAY;
            tueButton.setTextColor(Color.parseColor("#6bbcdd"));
            saveDay += WEDDAY;
            wedButton.setTextColor(Color.parseColor("#6bbcdd"));
            saveDay += THUDAY;
            thuButton.setTextColor(Color.parseColor("#6bbcdd"));
            saveDay += FRIDAY;
            friButton.setTextColor(Color.parseColor("#6bbcdd"));
            saveDay += SATDAY;
            satButton.setTextColor(Color.parseColor("#6bbcdd"));
		}
		
	}


}
