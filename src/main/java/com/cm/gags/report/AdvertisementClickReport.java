/*
 * Report item for an ad click. On top of ReportItem's fields it carries the ad's cpack, channel ID
 * and ad ID, and it is serialized by the shared ReportItem JSON helper.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisementClickReport extends ReportItem {

	@Expose
	@SerializedName("cpack")
	private String mCpack = null;

	@Expose
	@SerializedName("cid")
	private String mCid = null;

	@Expose
	@SerializedName("adid")
	private String mAdId = null;

	/**
	 * Action, position and vType live in ReportItem; this class adds only the three ad fields.
	 */
	public AdvertisementClickReport(String action , String position , String cid , String adId , String vType , String cPack) {
		super();
		this.mAction = action;
		this.mPosition = position;
		this.mVType = vType;
		this.mCpack = cPack;
		this.mCid = cid;
		this.mAdId = adId;
	}

	/**
	 * 广告被点击上报
	 *
	 * @param position 位置
	 */
	public static AdvertisementClickReport createAdvShowReport(String position, String cid, String adId, String cPack){
		// Action "2" with vType "40".
		return new AdvertisementClickReport("2" , position , cid , adId , "40" , cPack);
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

	@Override
	public String getReportKey() {
		// Returns a null key, unlike the ad-show report, whose key is built from ad ID and
		// position.
		return null;
	}

}
