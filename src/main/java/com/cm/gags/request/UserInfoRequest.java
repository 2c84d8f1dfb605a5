/*
 * Describes a parameterless call to the user info endpoint whose reply is read as a
 * UserInfoResponse. fillParam adds no user id, so the request itself names no user.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.UserInfoResponse;
import com.loopj.android.http.RequestParams;

public class UserInfoRequest extends BaseRequest<UserInfoResponse> {

    @Override
    protected void fillParam(RequestParams params) {

    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/user/info";
    }

    @Override
    protected Class<UserInfoResponse> getResponseType() {
        return UserInfoResponse.class;
    }
}
