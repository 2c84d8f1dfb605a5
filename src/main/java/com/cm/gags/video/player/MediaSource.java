/*
 * Holds one video's play URL, whether that URL still needs parsing, a title and a cover image
 * address. All four are set only in the constructor and read through getters, with no setters.
 */
package com.cm.gags.video.player;

/**
 * MediaSource 代表一个解析好的视频播放源
 * 
 */
public class MediaSource {
	private String mUrl;// 视频的播放地址
	private boolean mNeedParsing;// 地址是否需要解析(包括解秘)
	private String mVideoTitle;// 视频标题，可在解析页面显示
	private String mCoverImage;// 视频的封面地址，可在解析页面作为background显示

	public MediaSource(String url, boolean needParsing, String videoTitle, String coverImage) {
		mUrl = url;
		mNeedParsing = needParsing;
		mVideoTitle = videoTitle;
		mCoverImage = coverImage;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isNeedParsing() {
		return mNeedParsing;
	}

	/**
	 * 视频的标题，可在解析页面显示
	 */
	public String getVideoTitle() {
		return mVideoTitle;
	}

	/**
	 * 视频的封面地址，可在解析页面作为background显示
	 */
	public String getCoverImage() {
		return mCoverImage;
	}
}
