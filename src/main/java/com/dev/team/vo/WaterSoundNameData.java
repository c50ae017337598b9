/*
 * Pairs a sound name with a number and a checked flag, as a serializable bean filled through
 * setters.
 */
package com.dev.team.vo;

import java.io.Serializable;

public class WaterSoundNameData implements Serializable {

	private int num;
	private String soundName;
	private boolean check;
	
	public WaterSoundNameData() {}
	
	/**
	 * num stays 0 and check stays false until they are set.
	 */
	public WaterSoundNameData(String soundName) {
		this.soundName = soundName;
	}
	
	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}
	
	public String getSoundName() {
		return soundName;
	}
	
	public void setNum(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	public void setCheck(boolean check) {
		this.check = check;
	}
	
	public boolean getCheck() {
		return check;
	}

	@Override
	public String toString() {
		// The check flag is left out of this text.
		return "WaterSoundNameData [num=" + num + ", soundName=" + soundName + "]";
	}
	
}
