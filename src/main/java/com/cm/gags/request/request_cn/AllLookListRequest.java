/*
 * Builds the discover page's video list request. The factory stores the action, count and offset,
 * and fillParam sends them with a fixed pos and card type. The reply is parsed as a
 * VideoListResponse.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.loopj.android.http.RequestParams;

/**
 * "Everyone is watching": the video list of the discover page.
 */
public class AllLookListRequest extends BaseRequest<VideoListResponse> {
    private String mAction;
    private int mCount;
    private String mOffset;

    /**
     * action "1" asks for the first page and "2" for the page after offset.
     */
    public static AllLookListRequest createAllLookingVideoListRequest(String action, int count, String offset) {
        AllLookListRequest request = new AllLookListRequest();
        request.mAction = action;
        request.mCount = count;
        request.mOffset = offset;
        return request;
    }

    /**
     * Private, so the factory is the only way to build one; it sets the fields after construction.
     */
    private AllLookListRequest() {
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", RequestConstant.POS_DISCOVER);
        params.put("act", mAction);
        params.put("count", mCount);
        // A null or empty offset, as on a first page, leaves the key out entirely.
        if (!TextUtils.isEmpty(mOffset)) {
            params.put("offset", mOffset);
        }
        // The card type is sent as lower-case hex text of CARD_VIDEO, not as decimal.
        params.put("vtype", Integer.toHexString(VideoListRequest.CARD_VIDEO));
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.CHANNEL_VIDEO_LIST_URL;
    }

    @Override
    protected Class<VideoListResponse> getResponseType() {
        return VideoListResponse.class;
    }
}
