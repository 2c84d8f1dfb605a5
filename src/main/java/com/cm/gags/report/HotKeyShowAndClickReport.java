/*
 * Report item for a search hot key that is shown or clicked. Two factories share a private
 * constructor that turns a click flag into action "2" or view action "1", always with vType "10".
 * The constructor also stores the key ID, the hot key text and cpack.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotKeyShowAndClickReport extends ReportItem {

	@Expose
	@SerializedName("reid")
	private String mKeyID;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	@Expose
	@SerializedName("hk")
	private String mHotKey;
	
	/**
	 * Click reports get action "2".
	 */
	public static HotKeyShowAndClickReport createClickReport(String position, String keyID, String hotKey, String cPack) {
		return new HotKeyShowAndClickReport(true, position, keyID, hotKey, cPack, "10");
	}
	
	/**
	 * View reports get action "1"; otherwise this matches createClickReport.
	 */
	public static HotKeyShowAndClickReport createViewReport(String position, String keyID, String hotKey, String cPack) {
		return new HotKeyShowAndClickReport(false, position, keyID, hotKey, cPack, "10");
	}

	private HotKeyShowAndClickReport(boolean isClickAction, String position, String keyID, String hotKey, String cpack, String vType) {
		super();
		if (isClickAction) {
			this.mAction = "2";
		} else {
			this.mAction = "1";
		}
		this.mPosition = position;
		this.mKeyID = keyID;
		this.mCPack = cpack;
		this.mHotKey = hotKey;
		this.mVType = vType;
	}
	
	@Override
	public String toJsonString() {
		
		return getJsonString(this);
	}
	
	@Override
	public String getReportKey() {
		// This report has no key.
		return null;
	}
	
}
