/*
 * Holds one day's water intake record for one drink kind: the amount taken, the record date, the
 * creation date, the intake goal and, optionally, the full WaterKindData that kindDbid points to.
 * It is a serializable bean filled through its setters or its two constructors. Nothing here
 * checks that kindDbid and kindData agree.
 */
package com.dev.team.vo;

import java.io.Serializable;

//수분디비 - 날짜별 수분 섭취 기록
public class WaterHistoryData implements Serializable {
	
	private static final long serialVersionUID = -7743757225661495007L;
	
	private int dbid; //디비번호
	private int infoDbid; //외래키
	private int kindDbid; //외래키
	private float dayWeight; //하루 섭취한 g
	private String historyDate; //기록 날짜
	private String saveDate; //데이터가 생성된 날짜
	private double goalDay; //섭취 목표액
	private WaterKindData kindData; //하루 섭취한 수분의 종류
	
	public WaterHistoryData() {}
	
	/**
	 * Sets only the kind and the date. dbid, infoDbid, dayWeight and goalDay stay 0, and saveDate
	 * and kindData stay null until they are set.
	 */
	public WaterHistoryData(int kindDbid, String historyDate) {
		this.kindDbid = kindDbid;
		this.historyDate = historyDate;
	}
	
	public int getDbid() {
		return dbid;
	}
	public void setDbid(int dbid) {
		this.dbid = dbid;
	}
	public int getInfoDbid() {
		return infoDbid;
	}
	public void setInfoDbid(int infoDbid) {
		this.infoDbid = infoDbid;
	}
	public int getKindDbid() {
		return kindDbid;
	}
	public void setKindDbid(int kindDbid) {
		this.kindDbid = kindDbid;
	}
	public String getHistoryDate() {
		return historyDate;
	}
	public void setHistoryDate(String historyDate) {
		this.historyDate = historyDate;
	}
	public String getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}
	public WaterKindData getKindData() {
		return kindData;
	}
	public void setKindData(WaterKindData kindData) {
		this.kindData = kindData;
	}
	public float getDayWeight() {
		return dayWeight;
	}
	public void setDayWeight(float dayWeight) {
		this.dayWeight = dayWeight;
	}

	public double getGoalDay() {
		return goalDay;
	}

	public void setGoalDay(double goalDay) {
		this.goalDay = goalDay;
	}

	@Override
	public String toString() {
		// Embeds kindData's own toString output, or prints null when no kind is attached.
		return "WaterHistoryData [dbid=" + dbid + ", infoDbid=" + infoDbid + ", kindDbid=" + kindDbid + ", dayWeight=" + dayWeight + ", historyDate=" + historyDate + ", saveDate=" + saveDate + ", goalDay=" + goalDay + ", kindData=" + kindData + "]";
	}
	
}
