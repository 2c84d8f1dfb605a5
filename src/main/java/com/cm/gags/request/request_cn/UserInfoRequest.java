/*
 * Requests info for one or more users in a single call. create joins the ids into one
 * comma-separated string and stores the action as the position. fillParam always sends that
 * position and sends user_uid only when at least one id was given.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.UserInfoResponse;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class UserInfoRequest extends  BaseRequest<UserInfoResponse> {

	public static final String IS_UNVERIFIED = "0";
	public static final String IS_VERIFIED = "1";
	
	private String mPosition;
	private String mUserID = "";
	
	/**
	 * A null or empty list leaves mUserID as the empty string, so fillParam then sends no
	 * user_uid.
	 */
	public static UserInfoRequest create(String action, List<String> userIDs) {
		StringBuilder sb = new StringBuilder();
		
		if (userIDs != null) {
			for (String userID : userIDs) {
				sb.append(userID);
				sb.append(",");
			}
		}
		
		UserInfoRequest request = new UserInfoRequest();
		request.mPosition = action;
		
		// Cuts the comma the loop appends after the last id: ids "a" and "b" build "a,b," and are
		// stored as "a,b".
		if (sb.length() > 0) {
			request.mUserID = sb.substring(0, sb.length() - 1);
		}
		
		return request;
	}
	
	@Override
	protected void fillParam(RequestParams params) {
		params.put("pos", mPosition);
		
		
		if (!TextUtils.isEmpty(mUserID))
			params.put("user_uid", mUserID);
		
	}

	@Override
	protected String getUrl() {
		return "http://service.example/user/info";
	}

	@Override
	protected Class<UserInfoResponse> getResponseType() {
		return UserInfoResponse.class;
	}
	
	@Override
    protected String getReportAction() {
        return "904";
    }

}
