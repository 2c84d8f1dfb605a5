/*
 * Likes or un-likes a video. The caller passes one of the two action codes together with the
 * position, channel and tag the video was shown under.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.LikeResponse;
import com.loopj.android.http.RequestParams;

public class LikeRequest extends BaseRequest<LikeResponse> {
    
    /**
     * Values for the action argument: "11" likes and "10" cancels a like.
     */
    public static final String ACTION_LIKE = "11";
    public static final String ACTION_CANCEL_LIKE = "10";
    private String mAction;
    private String mPosition;
    private String mVideoID;
    private String mChannelID;
    private String mTagID;

    public LikeRequest(String position, String action, String videoID, String channelID, String tagID) {
        mPosition = position;
        mAction = action;
        mVideoID = videoID;
        mChannelID = channelID;
        mTagID = tagID;
    }

    @Override
    protected void fillParam(RequestParams params) {
        // All five values are put exactly as given; nothing here checks that the action is one of
        // the two codes.
        params.put("pos", mPosition);
        params.put("ac", mAction);
        params.put("vid", mVideoID);
        params.put("cid", mChannelID);
        params.put("tid", mTagID);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.LIKE_URL;
    }

    @Override
    protected Class<LikeResponse> getResponseType() {
        return LikeResponse.class;
    }

    @Override
    protected String getReportAction() {
        return "902";
    }
}
