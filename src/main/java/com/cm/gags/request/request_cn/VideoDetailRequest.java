/*
 * Asks for the detail of one video or one album, depending on which static factory is called. Each
 * factory passes null for the id it does not use to the private constructor. fillParam always
 * sends pos and a timestamp in seconds, and sends an id only when it is non-empty.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.loopj.android.http.RequestParams;

public class VideoDetailRequest extends BaseRequest<VideoDetailReponse> {
	
	/**
	 * Every construction overwrites this "10" default, even when the caller passes null.
	 */
	private String mPos = "10";
	private String mVid = null;
	private String mAlbumID = null;
	
	public static VideoDetailRequest createVideoDetailRequest(String pos, String vid) {
		return new VideoDetailRequest(pos, vid, null);
	}
	
	public static VideoDetailRequest createAlbumDetailRequest(String pos, String abid) {
		return new VideoDetailRequest(pos, null, abid);
	}
	
	private VideoDetailRequest(String pos, String vid, String abid) {
		mPos = pos;
		mVid = vid;
		mAlbumID = abid;
	}

	@Override
	protected void fillParam(RequestParams params) {
		
		params.put("pos", mPos);
		
		if (!TextUtils.isEmpty(mVid)) 
			params.put("vid", mVid);
		
		if (!TextUtils.isEmpty(mAlbumID))
			params.put("abid", mAlbumID);
		
		// Milliseconds divided by 1000 with integer division, so 12999 ms is sent as 12.
		params.put("ctime",System.currentTimeMillis()/1000);
	}

	@Override
	protected String getUrl() {
		return "http://service.example/video/detail";
	}

	@Override
	protected Class<VideoDetailReponse> getResponseType() {
		return VideoDetailReponse.class;
	}

}
