/*
 * Carries one server reply that steers app-level prompts: an active flag with update text and
 * link, an intro popup, an end popup, inspect and main flags, a newest app version and two banner
 * indexes. fromJson copies each JSON key into its field through the setters and returns either a
 * full object or null. Yes/no values stay as the raw strings received rather than booleans.
 */
package com.dev.team.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class TotalPopupDataQueryResponse implements Serializable {
	
	/**
	 * Changing this number makes copies serialized under the old number fail to deserialize.
	 */
	private static final long serialVersionUID = -5613900447874083470L;
	private String activeYn;
	private String newUrl;
	private String updateMessage;
	private String introPopupYn;
	/**
	 * The intro view count is an int parsed by getInt, while the end view count below stays text,
	 * so the two counts are read differently.
	 */
	private int introPopupViewCnt;
	private String introPopupUrl;
	private String introPopupMessage;
	private String introPopupCloseYn;
	private String endPopupYn;
	private String endPopupViewCnt;
	private String endPopupMessage;
	private String endPopupUrl;
	/**
	 * fromJson sets no value here; it stays null unless setEndPopupWebviewUrl is called.
	 */
	private String endPopupWebviewUrl;	
	private String inspectYn;
	private String mainYn;
	private String newUpdateAppVer;
	/**
	 * Banner indexes from intro_bidx and end_bidx, both parsed as int and 0 before parsing.
	 */
	private int introBidx;
	private int endBidx;
	
	
	/**
	 * JSON keys differ from field names. The intro popup fields come from update_yn, view_cnt,
	 * url, version_msg and close_yn. A missing or mistyped key gives null, as a failed request
	 * does, instead of a partly filled object.
	 */
	public static TotalPopupDataQueryResponse fromJson(JSONObject jsonObject) {
		// Built first and filled key by key; a throw at any key drops it.
		TotalPopupDataQueryResponse data = new TotalPopupDataQueryResponse();
		try {
			data.setActiveYn(jsonObject.getString("active_yn"));
			data.setNewUrl(jsonObject.getString("new_url"));
			data.setUpdateMessage(jsonObject.getString("update_msg"));
			data.setIntroPopupYn(jsonObject.getString("update_yn"));
			// view_cnt must be a number or numeric text such as "3"; anything else throws and the
			// whole parse returns null.
			data.setIntroPopupViewCnt(jsonObject.getInt("view_cnt"));
			data.setIntroPopupUrl(jsonObject.getString("url"));
			data.setIntroPopupMessage(jsonObject.getString("version_msg"));
			data.setIntroPopupCloseYn(jsonObject.getString("close_yn"));
			data.setEndPopupYn(jsonObject.getString("end_update_yn"));
			// end_view_cnt goes through getString, so a numeric value is kept as its text, e.g. 3
			// becomes "3".
			data.setEndPopupViewCnt(jsonObject.getString("end_view_cnt"));
			data.setEndPopupMessage(jsonObject.getString("end_msg"));
			data.setEndPopupUrl(jsonObject.getString("end_url"));
			data.setInspectYn(jsonObject.getString("inspect_yn"));
			data.setMainYn(jsonObject.getString("main_yn"));
			// Kept as the received text; no version comparison happens here.
			data.setNewUpdateAppVer(jsonObject.getString("new_update_app_ver"));
			data.setIntroBidx(jsonObject.getInt("intro_bidx"));
			data.setEndBidx(jsonObject.getInt("end_bidx"));
			
		} catch (Exception e) {
			// A null jsonObject also ends here, through the NullPointerException from the first
			// getString call.
			e.printStackTrace();
			return null;
		}
		return data;
	}
	
	public void setActiveYn(String activeYn) {
		this.activeYn = activeYn;
	}
	
	public String getActiveYn() {
		return activeYn;
	}
	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}
	public String getNewUrl() {
		return newUrl;
	}
	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}
	public String getUpdateMessage() {
		return updateMessage;
	}
	public void setIntroPopupYn(String introPopupYn) {
		this.introPopupYn = introPopupYn;
	}
	public String getIntroPopupYn() {
		return introPopupYn;
	}
	public void setIntroPopupViewCnt(int introPopupViewCnt) {
		this.introPopupViewCnt = introPopupViewCnt;
	}
	public int getIntroPopupViewCnt() {
		return introPopupViewCnt;
	}
	public void setIntroPopupUrl(String introPopupUrl) {
		this.introPopupUrl = introPopupUrl;
	}
	public String getIntroPopupUrl() {
		return introPopupUrl;
	}
	public void setIntroPopupMessage(String introPopupMessage) {
		this.introPopupMessage = introPopupMessage;
	}
	public String getIntroPopupMessage() {
		return introPopupMessage;
	}
	public void setIntroPopupCloseYn(String introPopupCloseYn) {
		this.introPopupCloseYn = introPopupCloseYn;
	}
	public String getIntroPopupCloseYn() {
		return introPopupCloseYn;
	}
	public void setEndPopupYn(String endPopupYn) {
		this.endPopupYn = endPopupYn;
	}
	public String getEndPopupYn() {
		return endPopupYn;
	}
	public void setEndPopupViewCnt(String endPopupViewCnt) {
		this.endPopupViewCnt = endPopupViewCnt;
	}
	public String getEndPopupViewCnt() {
		return endPopupViewCnt;
	}
	public void setEndPopupMessage(String endPopupMessage) {
		this.endPopupMessage = endPopupMessage;
	}
	public String getEndPopupMessage() {
		return endPopupMessage;
	}
	public void setEndPopupUrl(String endPopupUrl) {
		this.endPopupUrl = endPopupUrl;
	}
	public String getEndPopupUrl() {
		return endPopupUrl;
	}
	public void setEndPopupWebviewUrl(String endPopupWebviewUrl) {
		this.endPopupWebviewUrl = endPopupWebviewUrl;
	}
	public String getEndPopupWebviewUrl() {
		return endPopupWebviewUrl;
	}
	public void setInspectYn(String inspectYn) {
		this.inspectYn = inspectYn;
	}
	public String getInspectYn() {
		return inspectYn;
	}
	public void setMainYn(String mainYn) {
		this.mainYn = mainYn;
	}
	public String getMainYn() {
		return mainYn;
	}
	public void setNewUpdateAppVer(String newUpdateAppVer) {
		this.newUpdateAppVer = newUpdateAppVer;
	}
	public String getNewUpdateAppVer() {
		return newUpdateAppVer;
	}
	public void setIntroBidx(int introBidx) {
		this.introBidx = introBidx;
	}
	public int getIntroBidx() {
		return introBidx;
	}
	public void setEndBidx(int endBidx) {
		this.endBidx = endBidx;
	}
	public int getEndBidx() {
		return endBidx;
	}

}
