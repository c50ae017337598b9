/*
 * Holds four values for one row of a list: the text shown, the code kept for it, whether the row
 * is selected and an icon resource. Each value is read and written through its own plain getter
 * and setter.
 */
package com.dev.team.vo;

//설정/목록 다이얼로그의 한 줄
public class itemData {

	private String contents; //표시 문구
	private String code; //저장되는 코드 (ml, kg, ko ...)
	private boolean checked; //선택 여부
	private int imgRes; //아이콘 리소스

	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public int getImgRes() {
		return imgRes;
	}
	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	@Override
	public String toString() {
		return "itemData [contents=" + contents + ", code=" + code + ", checked=" + checked + ", imgRes=" + imgRes + "]";
	}
}
