/*
 * Measures how long a list page stays shown, reported with action "16". startTimeReport stamps the
 * start, and endTimeReport turns the elapsed milliseconds into ktime and hands the item to
 * ReportMan. startTimeReport must be called first, because endTimeReport measures from mStartTime.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 进入列表页停留时间的上报
 */
public class ListPageShowTimeItem extends ReportItem {

	/**
	 * 3,600,000 milliseconds.
	 */
	private static final long ONE_HOUR = 3600*1000;

	@Expose
	@SerializedName("abid")
	private String mAlbumID;

	@Expose
	@SerializedName("puid")
	private String mPid;

	public ListPageShowTimeItem(String position, String upack, String cid, String albumId, String pid) {

		this.mAction = "16";
		this.mUPack = upack;
		this.mPosition = position;
		this.cid = cid;
		this.mAlbumID = albumId;
		this.mPid = pid;
	}

	private transient long mStartTime;

	public void startTimeReport(){
		mStartTime = System.currentTimeMillis();
	}

	public void endTimeReport(){
		// Elapsed milliseconds cast to int; 90 seconds gives 90000, which is within range.
		ktime = (int) (System.currentTimeMillis() - mStartTime);
		// Only durations from 0 to one hour inclusive report this item. Anything else, such as a
		// negative difference after a clock change, passes null to ReportMan instead.
		if (ktime >= 0 && ktime <= ONE_HOUR){
			ReportMan.getInstance().report(this);
		}else{
			ReportMan.getInstance().report(null);
		}
	}

	private String cid;

	private int ktime;

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

	@Override
	public String getReportKey() {
		StringBuilder sb = new StringBuilder();
		// Joins position, upack, mTime and channel ID with no separator; a null part appears as
		// "null".
		sb.append(mPosition).append(mUPack).append(mTime).append(cid);
		return sb.toString();
	}
}
