/*
 * Builds like and unlike reports for a video through a single factory and a private constructor.
 * The factory fixes action "6" and vType "01". The caller supplies position, channel ID, video ID,
 * like state, cpack and upack. The like state is passed through as text, so the caller decides its
 * encoding.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * 视频点赞取消点赞 上报
 * 
 */
public class DigVideoReport extends ReportItem {

	/**
	 * 频道 ID
	 */
	@Expose
	@SerializedName("cid")
	private String mChannelID;

	/**
	 * 视频 ID
	 */
	@Expose
	@SerializedName("vid")
	private String mVideoID;

	/**
	 * 点赞状态
	 */
	@Expose
	@SerializedName("likesta")
	private String mLikeSta;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	/**
	 * Action "6" and vType "01"; likeSta is stored unchanged.
	 */
	public static DigVideoReport createDigVideoReport(String position, String cid, String vid, String likeSta, String cPack, String uPack) {
		// 视频的
		return new DigVideoReport("6", position, cid, vid, likeSta, cPack, "01", uPack);
	}

	/**
	 * Private, so the factory is the only way to create one.
	 */
	private DigVideoReport(String action, String position, String cid, String videoID, String likeSta, String cpack, String vType, String uPack) {
		super();
		this.mChannelID = cid;
		this.mAction = action;
		this.mPosition = position;
		this.mVType = vType;
		this.mVideoID = videoID;
		this.mLikeSta = likeSta;
		this.mCPack = cpack;
		this.mUPack = uPack;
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
