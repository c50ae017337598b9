package com.dev.team.vo;

//내 정보 (waterInfoT 한 줄) - 무게는 kg, 수분은 ml 로 저장
public class MyInfoData {

	private int dbid; //0 이면 저장된 정보 없음
	private String sex = ""; //M / F
	private int age;
	private int height; //cm
	private float nowWeight; //kg
	private float goalWeight; //kg
	private double goalDay; //하루 목표 수분량 ml, 0 이면 미설정
	private String saveDate; //yyyyMMddHHmm

	public int getDbid() {
		return dbid;
	}
	public void setDbid(int dbid) {
		this.dbid = dbid;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public float getNowWeight() {
		return nowWeight;
	}
	public void setNowWeight(float nowWeight) {
		this.nowWeight = nowWeight;
	}
	public float getGoalWeight() {
		return goalWeight;
	}
	public void setGoalWeight(float goalWeight) {
		this.goalWeight = goalWeight;
	}
	public double getGoalDay() {
		return goalDay;
	}
	public void setGoalDay(double goalDay) {
		this.goalDay = goalDay;
	}
	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}

	@Override
	public String toString() {
		return "MyInfoData [dbid=" + dbid + ", sex=" + sex + ", age=" + age + ", height=" + height + ", nowWeight=" + nowWeight + ", goalWeight=" + goalWeight + ", goalDay=" + goalDay + ", saveDate=" + saveDate + "]";
	}
}
