/*
 * Fetches a video list from the video list path for a position, action and video ID, all three
 * fixed at construction.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.RecommendResponse;
import com.loopj.android.http.RequestParams;

public class RecommendRequest extends BaseRequest<RecommendResponse> {
    private final String mPos;
    private final String mAct;
    private final String mVid;

    public RecommendRequest(String pos, String act, String vid) {
        mPos = pos;
        mAct = act;
        mVid = vid;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPos);
        params.put("act", mAct);
        params.put("vid", mVid);
        // ctime is whole seconds read each time the params are filled. For example, 12345 ms gives
        // 12.
        params.put("ctime", System.currentTimeMillis() / 1000);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.CHANNEL_VIDEO_LIST_URL;
    }

    @Override
    protected Class<RecommendResponse> getResponseType() {
        return RecommendResponse.class;
    }
}
