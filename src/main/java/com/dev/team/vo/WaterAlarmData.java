/*
 * Holds one alarm's settings as eight int fields and implements Parcelable so an alarm can travel
 * in an Intent or Bundle. writeToParcel and readFromParcel move the fields in the same fixed
 * order, because a Parcel is read back by position, not by name.
 */
package com.dev.team.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class WaterAlarmData implements Parcelable {

	private int alarmID;
	
	private int onOffState;
	
	private int amPmState;
	
	private int alarmTime;
	
	private int alarmDate;
	
	private int alarmDay;
	
	private int alarmSoundSelect;
	
	private int alarmSound;
	
	/**
	 * Leaves every field at 0 for filling through setters.
	 */
	public WaterAlarmData() { /* Do Nothing */ }
	
	public WaterAlarmData(int alarmID, int onOffState, int amPmState, int alarmTime,
			int alarmDate, int alarmDay, int alarmSoundSelect, int alarmSound) {
		this.alarmID = alarmID;
		this.onOffState = onOffState;
		this.amPmState = amPmState;
		this.alarmTime = alarmTime;
		this.alarmDate = alarmDate;
		this.alarmDay = alarmDay;
		this.alarmSoundSelect = alarmSoundSelect;
		this.alarmSound = alarmSound;
	}

	/**
	 * Used by CREATOR to rebuild an alarm from a Parcel written by writeToParcel.
	 */
	public WaterAlarmData(Parcel src) {
		readFromParcel(src);
	}

	/**
	 * Must read in exactly the order writeToParcel writes; if writeToParcel put alarmTime before
	 * amPmState, amPmState here would receive the time value. A new field needs the same position
	 * in both methods.
	 */
	private void readFromParcel(Parcel src) {
		alarmID = src.readInt();
		onOffState = src.readInt();
		amPmState = src.readInt();
		alarmTime = src.readInt();
		alarmDate = src.readInt();
		alarmDay = src.readInt();
		alarmSoundSelect = src.readInt();
		alarmSound = src.readInt();
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds only ints and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(alarmID);
		dest.writeInt(onOffState);
		dest.writeInt(amPmState);
		dest.writeInt(alarmTime);
		dest.writeInt(alarmDate);
		dest.writeInt(alarmDay);
		dest.writeInt(alarmSoundSelect);
		dest.writeInt(alarmSound);
	}
	
	/**
	 * Android finds this public static field named CREATOR when unparceling; newArray gives a
	 * typed array of the requested size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public WaterAlarmData createFromParcel(Parcel source) {
			return new WaterAlarmData(source);
		}

		@Override
		public WaterAlarmData[] newArray(int size) {
			return new WaterAlarmData[size];
		}
	};

	public int getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(int alarmID) {
		this.alarmID = alarmID;
	}

	public int getOnOffState() {
		return onOffState;
	}

	public void setOnOffState(int onOffState) {
		this.onOffState = onOffState;
	}

	public int getAmPmState() {
		return amPmState;
	}

	public void setAmPmState(int amPmState) {
		this.amPmState = amPmState;
	}

	public int getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(int alarmTime) {
		this.alarmTime = alarmTime;
	}

	public int getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(int alarmDate) {
		this.alarmDate = alarmDate;
	}

	public int getAlarmDay() {
		return alarmDay;
	}

	public void setAlarmDay(int alarmDay) {
		this.alarmDay = alarmDay;
	}

	public int getAlarmSoundSelect() {
		return alarmSoundSelect;
	}

	public void setAlarmSoundSelect(int alarmSoundSelect) {
		this.alarmSoundSelect = alarmSoundSelect;
	}

	public int getAlarmSound() {
		return alarmSound;
	}

	public void setAlarmSound(int alarmSound) {
		this.alarmSound = alarmSound;
	}

	@Override
	public String toString() {
		return "WaterAlarmData [alarmID=" + alarmID + ", onOffState="
				+ onOffState + ", amPmState=" + amPmState + ", alarmTime="
				+ alarmTime + ", alarmDate=" + alarmDate + ", alarmDay="
				+ alarmDay + ", alarmSoundSelect=" + alarmSoundSelect
				+ ", alarmSound=" + alarmSound + "]";
	}
}
