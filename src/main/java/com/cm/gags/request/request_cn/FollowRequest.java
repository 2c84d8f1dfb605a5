/*
 * Asks the server to follow or unfollow one user. The boolean picks the action code, and the user
 * ID is sent as follow_uid.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.FollowResponse;
import com.loopj.android.http.RequestParams;

public class FollowRequest extends BaseRequest<FollowResponse> {

    public static final String IS_FOLLOWED = "1";
    public static final String IS_UNFOLLOWED = "0";
    public static final String BE_FOLLOWED_BY = "1";

    private String mUserID;
    private boolean mFollow;

    public FollowRequest(boolean follow, String userID) {
        mFollow = follow;
        mUserID = userID;
    }

    @Override
    protected void fillParam(RequestParams params) {
        // true sends "1" to follow and false sends "2". The "0" and "1" constants above are not
        // what this parameter uses.
        params.put("ac", mFollow ? "1" : "2");
        params.put("follow_uid", mUserID);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.FOLLOW_URL;
    }

    @Override
    protected Class<FollowResponse> getResponseType() {
        return FollowResponse.class;
    }

    @Override
    protected String getReportAction() {
        return "905";
    }
}
