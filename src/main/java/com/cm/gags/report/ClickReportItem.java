/*
 * Click-event report item. The string constants name action codes for clicks on the video list,
 * the detail page and comments. The factories fill a report with action, position, video ID, an
 * optional button type and cpack. Both factories pass false for auto-play, so their reports always
 * carry "0". Serialization goes through ReportItem's JSON helper.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 专门用来发送各种点击事件
 *
 */

public class ClickReportItem extends ReportItem {

	// 视频列表页点击进入详情页
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_DETAIL = "200";

	// 视频列表页 自动 或者 点击 播放视频
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_PLAY = "201";

	// 视频列表页点击暂停播放
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_PAUSE = "202";

	// 视频列表页点击点赞
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_LIKE = "203";

	// 视频列表页点击取消点赞
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_DISLIKE = "204";

	// 视频列表页点击关注
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_FOLLOW = "205";

	// 视频列表页点击取消关注
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_UNFOLLOW = "206";

	// 视频列表页点击更多按钮
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_MENU = "207";

	// 视频列表页点击分享
	public static String CLICK_ACTION_IN_VIDEOLIST_TO_SHARE = "208";

	// 视频详情页点击进入话题页
	public static String CLICK_ACTION_IN_DETAIL_TO_TAG = "210";

	// 视频详情页中点击点赞
	public static String CLICK_ACTION_IN_DETAIL_TO_LIKE = "211";

	// 视频详情页中点击取消点赞
	public static String CLICK_ACTION_IN_DETAIL_TO_DISLIKE = "212";

	// 视频详情页中点击关注
	public static String CLICK_ACTION_IN_DETAIL_TO_FOLLOW = "213";

	// 视频详情页中点击取消关注
	public static String CLICK_ACTION_IN_DETAIL_TO_UNFOLLOW = "214";

	// 视频详情页中点击更多按钮
	public static String CLICK_ACTION_IN_DETAIL_TO_MENU = "215";

	// 视频详情页中点击分享
	public static String CLICK_ACTION_IN_DETAIL_TO_SHARE = "216";

	// 视频评论中发送评论按钮
	public static String CLICK_ACTION_COMMENT_SEND = "9";

	@Expose
	@SerializedName("vid")
	private String mVideoID;

	@Expose
	@SerializedName("auto")
	private String mAutoPlay;

	@Expose
	@SerializedName("button")
	private String mButtonType;

	@Expose
	@SerializedName("cpack")
	private String mCPack;

	/**
	 * Leaves the button type null.
	 */
	public static ClickReportItem create(String action, String position, String videoid, String cpack) {
		return new ClickReportItem(action, position, videoid, false, null, cpack);
	}

	/**
	 * Same as the four-argument overload, but also records which button was clicked.
	 */
	public static ClickReportItem create(String action, String position, String videoid, String buttontype, String cpack) {
		return new ClickReportItem(action, position, videoid, false, buttontype, cpack);
	}

	/**
	 * Private, so every instance comes from one of the two factories.
	 */
	private ClickReportItem(String action, String position, String videoid, boolean autoPlay, String buttontype, String cpack) {
		this.mAction = action;
		this.mPosition = position;
		this.mVideoID = videoid;
		// Stored as the text "1" or "0", not as a JSON boolean.
		this.mAutoPlay = autoPlay ? "1" : "0";
		this.mButtonType = buttontype;
		this.mCPack = cpack;
	}

	@Override
	public String toJsonString() {
		return getJsonString(this);
	}

	@Override
	public String getReportKey() {
		// Returns an empty string as its key instead of null.
		return "";
	}

}
