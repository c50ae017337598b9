/*
 * Describes one drink a user has saved: its name, icon code, water content, whether it has
 * caffeine or sugar, its database id and its save date. WaterHistoryData can carry one of these as
 * its kindData. It is a serializable bean with no validation, so values are stored as given.
 */
package com.dev.team.vo;

import java.io.Serializable;

//수분디비 - 사용자가 먹는 음료들을 저장
public class WaterKindData implements Serializable {
	
	private static final long serialVersionUID = -7052186577581787659L;
	
	private int dbid; //리스트 디비번호
	private String waterKind; //수분 종류
	private String waterIconCode; //아이콘 종류
	private double waterVolume; //수분 함량
	private boolean isCaffeineSugar = false; //카페인/당 유무
	private String saveDate; //저장날짜
	
	public WaterKindData() {}
	
	/**
	 * Leaves dbid at 0 and saveDate null, so a kind built this way has no database id until
	 * setDbid is called.
	 */
	public WaterKindData(String waterKind, String waterIconCode, double waterVolume, boolean isCaffeineSugar) {
		this.waterKind = waterKind;
		this.waterIconCode = waterIconCode;
		this.waterVolume = waterVolume;
		this.isCaffeineSugar = isCaffeineSugar;
	}
	
	public int getDbid() {
		return dbid;
	}
	public void setDbid(int dbid) {
		this.dbid = dbid;
	}
	public String getWaterKind() {
		return waterKind;
	}
	public void setWaterKind(String waterKind) {
		this.waterKind = waterKind;
	}
	public String getWaterIconCode() {
		return waterIconCode;
	}
	public void setWaterIconCode(String waterIconCode) {
		this.waterIconCode = waterIconCode;
	}
	public double getWaterVolume() {
		return waterVolume;
	}
	public void setWaterVolume(double waterVolume) {
		this.waterVolume = waterVolume;
	}
	/**
	 * The accessor pair isCaffeineSugar/setCaffeineSugar makes bean-style tools see a boolean
	 * property named caffeineSugar, not isCaffeineSugar.
	 */
	public boolean isCaffeineSugar() {
		return isCaffeineSugar;
	}
	public void setCaffeineSugar(boolean isCaffeineSugar) {
		this.isCaffeineSugar = isCaffeineSugar;
	}
	public String getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}

	@Override
	public String toString() {
		return "WaterKindData [dbid=" + dbid + ", waterKind=" + waterKind + ", waterIconCode=" + waterIconCode + ", waterVolume=" + waterVolume + ", isCaffeineSugar=" + isCaffeineSugar + ", saveDate=" + saveDate + "]";
	}
	
}
