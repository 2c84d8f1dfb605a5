package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.loopj.android.http.RequestParams;

/**
 * The detail of a topic album, found by its id or, for a page opened by name, by its topic name.
 */
public class TopicDetailRequest extends BaseRequest<VideoDetailReponse> {
    private String mPos;
    private String mAlbumID;
    private String mTopic;

    /**
     * Empty values are left out, so at least one of abid and topic must be given.
     */
    public static TopicDetailRequest createAlbumDetailRequest(String pos, String abid, String topic) {
        TopicDetailRequest request = new TopicDetailRequest();
        request.mPos = pos;
        request.mAlbumID = abid;
        request.mTopic = topic;
        return request;
    }

    private TopicDetailRequest() {
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPos);
        if (!TextUtils.isEmpty(mAlbumID))
            params.put("abid", mAlbumID);
        if (!TextUtils.isEmpty(mTopic))
            params.put("topic", mTopic);
        params.put("ctime", System.currentTimeMillis() / 1000);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.DETAIL_URL;
    }

    @Override
    protected Class<VideoDetailReponse> getResponseType() {
        return VideoDetailReponse.class;
    }
}
