/*
 * Inherits from CommentRequest, so the URL is the comment host plus the list path. The constructor
 * takes every value, and fillParam sends each one unchanged. The reply is parsed as
 * CommentResponse.
 */
package com.cm.gags.request.request_cn;

import com.loopj.android.http.RequestParams;

/**
 * One page of the comments of a video.
 */
public class CommentListRequest extends CommentRequest<CommentResponse> {
    private String mAction;
    private String mVideoID;
    private String mCount;
    private String mOffset;
    private String mVuuid;
    private int mPage;

    /**
     * offset "0" asks for the first page; page counts the pages asked for, from 1.
     */
    public CommentListRequest(String action, String videoID, String count, String offset, String vuuid, int page) {
        mAction = action;
        mVideoID = videoID;
        mCount = count;
        mOffset = offset;
        mVuuid = vuuid;
        mPage = page;
    }

    @Override
    protected void fillParam(RequestParams params) {
        // CommentRequest.AC holds the known action strings for "ac".
        params.put("ac", mAction);
        params.put("vid", mVideoID);
        params.put("count", mCount);
        // For pages after the first, pass the offset field of the previous CommentResponse.
        params.put("offset", mOffset);
        params.put("vuuid", mVuuid);
        // Page is sent as a number, while count and offset go as the strings the caller gave.
        params.put("page", mPage);
    }

    @Override
    protected String getPath() {
        return RequestConstant.COMMENT_LIST_GET;
    }

    @Override
    protected Class<CommentResponse> getResponseType() {
        return CommentResponse.class;
    }
}
