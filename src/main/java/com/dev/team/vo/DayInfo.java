/*
 * Holds the data for one calendar day cell: its date text, whether it lies in the shown month, a
 * history date, the day's total water volume and daily goal, and a nowDate text. It has only
 * accessors and toString, and is Serializable.
 */
package com.dev.team.vo;

import java.io.Serializable;

public class DayInfo implements Serializable {

	private static final long serialVersionUID = -8012578470181497110L;
	
	private String date;
	
	/**
	 * False until setInMonth(true) is called, so a new cell counts as outside the month.
	 */
	private boolean isInMonth = false;
	
	private String historyDate;
	
	private double totalWaterVolume;
	
	/**
	 * Reads "0" rather than null until setNowDate runs.
	 */
	private String nowDate = "0";
	
	private double goalDay;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isInMonth() {
		return isInMonth;
	}

	public void setInMonth(boolean isInMonth) {
		this.isInMonth = isInMonth;
	}

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public String getHistoryDate() {
		return historyDate;
	}

	public void setHistoryDate(String historyDate) {
		this.historyDate = historyDate;
	}

	public double getTotalWaterVolume() {
		return totalWaterVolume;
	}

	public void setTotalWaterVolume(double totalWaterVolume) {
		this.totalWaterVolume = totalWaterVolume;
	}
	
	public double getGoalDay() {
		return goalDay;
	}

	public void setGoalDay(double goalDay) {
		this.goalDay = goalDay;
	}

	@Override
	public String toString() {
		return "DayInfo [date=" + date + ", isInMonth=" + isInMonth
				+ ", historyDate=" + historyDate + ", totalWaterVolume="
				+ totalWaterVolume + ", nowDate=" + nowDate + ", goalDay="
				+ goalDay + "]";
	}

	
	
}
