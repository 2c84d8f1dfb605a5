package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.response_cn.CommentSendResponse;
import com.loopj.android.http.RequestParams;

/**
 * Publishes a comment on a video, or a reply under one of its comments.
 */
public class CommentSendRequest extends CommentRequest<CommentSendResponse> {
    private String mVideoID;
    private String mVideoUid;
    private String mCommentId;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mVuuid;
    private String mExt;

    public static CommentSendRequest createCommentVideoRequest(String vid, String videoUid, String commentId,
                                                               String title, String content, String url, String vuuid) {
        return createCommentVideoRequest(vid, videoUid, commentId, title, content, url, vuuid, null);
    }

    /**
     * commentId is the comment a reply goes under, "" for a comment on the video itself. ext is the
     * JSON text of CommentReply.createExtByComment, or null. Returns null, and nothing is sent,
     * when the video id or the text is empty.
     */
    public static CommentSendRequest createCommentVideoRequest(String vid, String videoUid, String commentId,
                                                               String title, String content, String url, String vuuid, String ext) {
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(content)) {
            return null;
        }
        CommentSendRequest request = new CommentSendRequest();
        request.mVideoID = vid;
        request.mVideoUid = videoUid;
        request.mCommentId = commentId;
        request.mTitle = title;
        request.mContent = content;
        request.mUrl = url;
        request.mVuuid = vuuid;
        request.mExt = ext;
        return request;
    }

    private CommentSendRequest() {
    }

    public String getCommentId() {
        return mCommentId;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("ac", AC.COMMENT.getValue());
        params.put("vid", mVideoID);
        params.put("video_uid", mVideoUid);
        params.put("pcid", mCommentId);
        params.put("title", mTitle);
        params.put("content", mContent);
        params.put("url", mUrl);
        params.put("vuuid", mVuuid);
        if (!TextUtils.isEmpty(mExt)) {
            params.put("ext", mExt);
        }
    }

    @Override
    protected String getPath() {
        return RequestConstant.COMMENT_PUBLISH;
    }

    @Override
    protected Class<CommentSendResponse> getResponseType() {
        return CommentSendResponse.class;
    }
}
