/*
 * Builds the form parameters for adding or deleting a video and names the class the reply is
 * parsed into. The seven-argument constructor always uses the add action and fills the video and
 * user fields. The two-argument constructor takes any action plus a video id and leaves those
 * fields null. fillParam sends every field and a timestamp in seconds, and adds vid only when an
 * id was given.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.UploadReponse;
import com.loopj.android.http.RequestParams;

public class UploadRequest extends BaseRequest<UploadReponse> {
	
	private String video_path;
	private String video_title;
	private String video_duration;
	private String video_size;
	private String video_image;
	private String user_name;
	private String user_avatar;
	
	public static final String ACTION_ADD = "1";
	
	public static final String ACTION_DELETE = "3";
	
	
	private String mAction;
	private String mVideoId;
	
	/**
	 * Takes any action string; only this constructor sets mVideoId, and it leaves all video and
	 * user fields null.
	 */
	public UploadRequest(String action,String videoId){
		mAction = action;
		mVideoId = videoId;
	}


	/**
	 * Always uses ACTION_ADD and leaves mVideoId null, so requests built here carry no vid
	 * parameter.
	 */
	public UploadRequest(String path,String title,String duration,String size,String image,String username,String avatar){
		mAction = ACTION_ADD;
		this.video_path = path;
		this.video_title = title;
		this.video_duration = duration;
		this.video_size = size;
		this.video_image = image;
		this.user_name = username;
		this.user_avatar = avatar;
	}
	
	@Override
	protected void fillParam(RequestParams params) {
		params.put("ac", mAction);
		params.put("pos", "29");
		params.put("video_path", video_path);
		params.put("video_title",video_title);
		params.put("video_duration", video_duration);
		params.put("video_size", video_size);
		params.put("video_image", video_image);
		params.put("user_name", user_name);
		params.put("user_avatar", user_avatar);
		// Integer division turns milliseconds into whole seconds and drops the remainder, e.g.
		// 12999 ms is sent as 12.
		params.put("ctime",System.currentTimeMillis()/1000);
		if (!TextUtils.isEmpty(mVideoId)) {
			params.put("vid", mVideoId);
		}
	}

	@Override
	protected String getUrl() {
		return "http://service.example/video/add";
	}

	@Override
	protected Class<UploadReponse> getResponseType() {
		return UploadReponse.class;
	}
	
	@Override
    protected String getReportAction() {
        return "907";
    }

}
