/*
 * Report item sent when the user marks content as not interesting. It adds channel and ad IDs to
 * ReportItem's action, position and vType.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentNotInterestReport extends ReportItem {

	@Expose
	@SerializedName("cid")
	private String mCid = null;

	@Expose
	@SerializedName("adid")
	private String mAdId = null;

	public ContentNotInterestReport(String action , String position , String vType , String cid , String adId ) {
		super();
		this.mAction = action;
		this.mPosition = position;
		this.mVType = vType;
		this.mCid = cid;
		this.mAdId = adId;
	}

	/**
	 * 内容不感兴趣上报
	 */
	public static ContentNotInterestReport createContentNotInterestReport(String position, String vType, String cid, String adId){
		// Action "19"; the caller supplies vType.
		return new ContentNotInterestReport("19" , position , vType , cid , adId);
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
