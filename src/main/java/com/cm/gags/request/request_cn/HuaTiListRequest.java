package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.loopj.android.http.RequestParams;

/**
 * One page of the topic list ("/atalbum/list") or the tag list ("/tag/list"), as cards of a video
 * list.
 */
public class HuaTiListRequest extends BaseRequest<VideoListResponse> {
    private String mAction;
    private String mPosition;
    private String mOffset;
    private int mCount;
    private String mPath;

    /**
     * action "1" asks for the first page and "2" for the page after offset; path is appended to
     * API_HOST.
     */
    public HuaTiListRequest(String action, String position, String offset, int count, String path) {
        mAction = action;
        mPosition = position;
        mOffset = offset;
        mCount = count;
        mPath = path;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPosition);
        params.put("act", mAction);
        params.put("count", mCount);
        if (!TextUtils.isEmpty(mOffset)) {
            params.put("offset", mOffset);
        }
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + mPath;
    }

    @Override
    protected Class<VideoListResponse> getResponseType() {
        return VideoListResponse.class;
    }
}
