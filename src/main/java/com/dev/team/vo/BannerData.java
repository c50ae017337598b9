/*
 * Holds banner settings for two moments, tagged intro and close, each as banner IDs paired with an
 * image or popup address and a target address. fromJson fills every field from one JSON object and
 * returns either the whole object or null, and the getters hand the values out unchanged. The
 * class is Serializable, so its field list and serialVersionUID decide whether a stored copy reads
 * back.
 */
package com.dev.team.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerData implements Serializable {

	/**
	 * Changing this number makes copies serialized under the old number fail to deserialize.
	 */
	private static final long serialVersionUID = 2367151924542063059L;
	
	/**
	 * Until fromJson or a setter runs, the int IDs are 0 and the strings null; the intro fields
	 * mirror the intro_ JSON keys and the close fields the close_ keys.
	 */
	private int introBannerID;
	
	private String introPopupUrl;
	
	private int introImageBannerID;
	
	private String introImageUrl;
	
	private String introGoUrl;
	
	private int introBottomBannerID;
	
	private String introBottomUrl;
	
	private String introBottomGoUrl;
	
	private int closeBannerID;
	
	private String closePopupUrl;
	
	private int closeImageBannerId;
	
	private String closeImageUrl;
	
	private String closeGoUrl;
	
	/**
	 * Keys are read in the order shown. A missing or mistyped key gives null, as a failed
	 * request does, instead of a partly filled object.
	 */
	public static BannerData fromJson(JSONObject jsonObject) {
		// Built before parsing so each setter can fill it in turn; on any failure it is dropped,
		// not returned.
		BannerData data = new BannerData();
		try {
			
			// getInt accepts a number or numeric text, so "12" parses as 12, while text such as
			// "abc" throws and ends the parse.
			data.setIntroBannerID(jsonObject.getInt("intro_banner_id"));
			data.setIntroPopupUrl(jsonObject.getString("intro_popup_url"));
			data.setIntroImageBannerID(jsonObject.getInt("intro_image_banner_id"));
			data.setIntroImageUrl(jsonObject.getString("intro_image_url"));
			data.setIntroGoUrl(jsonObject.getString("intro_go_url"));
			data.setIntroBottomBannerID(jsonObject.getInt("intro_bottom_banner_id"));
			data.setIntroBottomUrl(jsonObject.getString("intro_bottom_url"));
			data.setIntroBottomGoUrl(jsonObject.getString("intro_bottom_go_url"));
			data.setCloseBannerID(jsonObject.getInt("close_banner_id"));
			data.setClosePopupUrl(jsonObject.getString("close_popup_url"));
			data.setCloseImageBannerId(jsonObject.getInt("close_image_banner_id"));
			data.setCloseImageUrl(jsonObject.getString("close_image_url"));
			data.setCloseGoUrl(jsonObject.getString("close_go_url"));

		} catch (Exception e) {
			// A null jsonObject also lands here, since the first getInt call throws
			// NullPointerException; the trace goes to standard error only.
			e.printStackTrace();
			return null;
		}
		return data;
	}
	
	public void setIntroBannerID(int introBannerID) {
		this.introBannerID = introBannerID;
	}
	public int getIntroBannerID() {
		return introBannerID;
	}
	public void setIntroPopupUrl(String introPopupUrl) {
		this.introPopupUrl = introPopupUrl;
	}
	public String getIntroPopupUrl() {
		return introPopupUrl;
	}
	public void setIntroImageBannerID(int introImageBannerID) {
		this.introImageBannerID = introImageBannerID;
	}
	public int getIntroImageBannerID() {
		return introImageBannerID;
	}
	public void setIntroImageUrl(String introImageUrl) {
		this.introImageUrl = introImageUrl;
	}
	public String getIntroImageUrl() {
		return introImageUrl;
	}
	public void setIntroGoUrl(String introGoUrl) {
		this.introGoUrl = introGoUrl;
	}
	public String getIntroGoUrl() {
		return introGoUrl;
	}
	public void setIntroBottomBannerID(int introBottomBannerID) {
		this.introBottomBannerID = introBottomBannerID;
	}
	public int getIntroBottomBannerID() {
		return introBottomBannerID;
	}
	public void setIntroBottomUrl(String introBottomUrl) {
		this.introBottomUrl = introBottomUrl;
	}
	public String getIntroBottomUrl() {
		return introBottomUrl;
	}
	public void setIntroBottomGoUrl(String introBottomGoUrl) {
		this.introBottomGoUrl = introBottomGoUrl;
	}
	public String getIntroBottomGoUrl() {
		return introBottomGoUrl;
	}
	public void setCloseBannerID(int closeBannerID) {
		this.closeBannerID = closeBannerID;
	}
	public int getCloseBannerID() {
		return closeBannerID;
	}
	public void setClosePopupUrl(String closePopupUrl) {
		this.closePopupUrl = closePopupUrl;
	}
	public String getClosePopupUrl() {
		return closePopupUrl;
	}
	public void setCloseImageBannerId(int closeImageBannerId) {
		this.closeImageBannerId = closeImageBannerId;
	}
	public int getCloseImageBannerId() {
		return closeImageBannerId;
	}
	public void setCloseImageUrl(String closeImageUrl) {
		this.closeImageUrl = closeImageUrl;
	}
	public String getCloseImageUrl() {
		return closeImageUrl;
	}
	public void setCloseGoUrl(String closeGoUrl) {
		this.closeGoUrl = closeGoUrl;
	}
	public String getCloseGoUrl() {
		return closeGoUrl;
	}
	
	@Override
	public String toString() {
		// Prints every field, so IDs still at 0 and URLs still null show up as 0 and null.
		return "BannerData [introBannerID=" + introBannerID
				+ ", introPopupUrl=" + introPopupUrl + ", introImageBannerID="
				+ introImageBannerID + ", introImageUrl=" + introImageUrl
				+ ", introGoUrl=" + introGoUrl + ", introBottomBannerID="
				+ introBottomBannerID + ", introBottomUrl=" + introBottomUrl
				+ ", introBottomGoUrl=" + introBottomGoUrl + ", closeBannerID="
				+ closeBannerID + ", closePopupUrl=" + closePopupUrl
				+ ", closeImageBannerId=" + closeImageBannerId
				+ ", closeImageUrl=" + closeImageUrl + ", closeGoUrl="
				+ closeGoUrl + "]";
	}
	
	
	
	
}
