/*
 * Report item for an ad being shown. It carries the ad's cpack, channel ID and ad ID, is
 * serialized through ReportItem's JSON helper and is identified by a key built from ad ID and
 * position.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisementShowReport extends ReportItem {

	@Expose
	@SerializedName("cpack")
	private String mCpack = null;

	@Expose
	@SerializedName("cid")
	private String mCid = null;

	@Expose
	@SerializedName("adid")
	private String mAdId = null;

	public AdvertisementShowReport(String action, String position, String cid, String adId, String vType, String cPack) {
		super();
		this.mAction = action;
		this.mPosition = position;
		this.mVType = vType;
		this.mCpack = cPack;
		this.mCid = cid;
		this.mAdId = adId;
	}

	/**
	 * 广告被展示的上报
	 *
	 * @param position 位置
	 */
	public static AdvertisementShowReport createAdvShowReport(String position, String cid, String adId, String cPack){
		// Action "01" with vType "40".
		return new AdvertisementShowReport("01" , position , cid , adId , "40" , cPack);
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

	@Override
	public String getReportKey() {
		// Nulls become empty strings, so ad ID "a1" at position "7" gives "adv_show_a17". The
		// parts have no separator, so "a1" with "7" and "a" with "17" produce the same key.
		return "adv_show_" + (mAdId == null ? "" : mAdId) + (mPosition == null ? "" : mPosition);
	}

}
