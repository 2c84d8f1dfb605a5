/*
 * Builds list display and click reports through static factories that all feed one private
 * eleven-argument constructor. Display factories use action "10" and leave most IDs empty. Click
 * factories use action "1" and fill in channel, video, album or publisher IDs along with cpack and
 * vType. Serialization goes through ReportItem's JSON helper, and getReportKey joins the
 * identifying fields.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListViewReport extends ReportItem {

	@Expose
	@SerializedName("vid")
	private String mVideoID;

	@Expose
	@SerializedName("abid")
	private String mAlbumID;

	@Expose
	@SerializedName("puid")
	private String mPid;

	@Expose
	@SerializedName("reid")
	private String mReid;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	@Expose
	@SerializedName("cid")
	private String mChannelID;

	public static ReportItem createDetailPageShow(String uPack){
		// Position "107" with every ID empty.
		return new ListViewReport("10", "107","", "","", "", "", "","","", uPack);
	}

	/**
	 * 首页视频列表显示上报
	 */
	public static ReportItem createHomeListReport(String cid, String tid, String vid, String upack){
		// Position "10" with only the channel ID and upack set.
		return new ListViewReport("10", "10",cid, "","", "", "", "","","", upack);
	}

	/**
	 * 专辑页视频列表上报
	 */
	public static ReportItem createSpecialListReport(String album_id, String upack){
		// Position "22", with the album ID in the album slot.
		return new ListViewReport("10", "22","", "","", album_id, "", "","","", upack);
	}

	/**
	 * 其他列表展示上报
	 */
	public static ReportItem createOtherListReport(String position , String upack){
		return new ListViewReport("10" , position,"", "","", "", "", "","","", upack);
	}

	/**
	 * 视频点击上报
	 */
	public static ReportItem createVideoReport(String position, String cid, String vid, String cpack, String vType, String upack){
		// Video click: channel ID, video ID, cpack and vType come from the caller, and the album
		// and publisher slots stay empty.
		return new ListViewReport("1", position, cid, "", vid, "", cpack, vType, "", "", upack);
	}

	/**
	 * 专辑封面点击上报
	 */
	public static ReportItem createSpecialReport(String position, String cid, String abid, String cpack, String vType, String upack){
		// Album cover click: the album ID fills the album slot and the video ID stays empty.
		return new ListViewReport("1", position, cid, "", "", abid, cpack, vType, "", "", upack);
	}

	/**
	 * 头像点击上报
	 */
	public static ReportItem createPublisherReport(String position, String cid, String pid, String upack){
		// vType is fixed at "08" and the publisher ID fills pid.
		return new ListViewReport("1", position, cid, "", "", "", "", "08",pid,"" , upack);
	}

	/**
	 * Argument order matters: channel ID is third and video ID fifth, so a factory that swaps them
	 * stores the IDs under the wrong JSON fields. tagId sets ReportItem's mTagID, which
	 * getReportKey does not use.
	 */
	private ListViewReport(String action, String position, String channelId, String tagId, String videoID, String albumID, String cpack, String vType, String pid, String reid, String mUPack) {
		super();
		this.mAction = action;
		this.mPosition = position;
		this.mTagID = tagId;

		this.mVideoID = videoID;
		this.mAlbumID = albumID;
		this.mVType = vType;
		this.mPid = pid;
		this.mReid = reid;
		this.mCPack = cpack;
		this.mChannelID = channelId;
		this.mUPack = mUPack;
	}

	@Override
	public String toJsonString() {
		
		return getJsonString(this);
	}
	
	@Override
	public String getReportKey() {
		if (mAction.equals("102")){
			return "";
		}
		// Nulls become empty strings and the parts have no separator. createVideoReport with
		// position "5", channel "3" and video "v9" gives "lst_v_list_135v9".
		return "lst_v_list_"
				+ (mAction == null ? "" : mAction)
				+ (mChannelID == null ? "" : mChannelID)
				+ (mPosition == null ? "" : mPosition)
				+ (mVideoID == null ? "" : mVideoID)
				+ (mAlbumID == null ? "" : mAlbumID)
				+ (mPid == null ? "" : mPid)
				+ (mReid == null ? "" : mReid);
	}

}
