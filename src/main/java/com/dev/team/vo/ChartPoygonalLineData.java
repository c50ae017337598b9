package com.dev.team.vo;

//월간 체중 그래프의 한 점 (일, kg)
public class ChartPoygonalLineData {

	private int day; //일 (1~31)
	private float values; //체중 kg

	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public float getValues() {
		return values;
	}
	public void setValues(float values) {
		this.values = values;
	}
}
