package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.user.UserInfo;
import com.loopj.android.http.RequestParams;

/**
 * Likes a comment or reply, or takes the like back when it is liked already.
 */
public class CommentLikeRequest extends CommentRequest<CommentLikeResponse> {
    private UserInfo mUser;
    private CommentData mComment;
    private int mLiked;
    private int mCookie;
    private int mLikes;

    /**
     * liked is the state before the tap: 1 sends an unlike, anything else a like. cookie lets the
     * caller drop a late answer.
     */
    public CommentLikeRequest(UserInfo user, CommentData comment, int liked, int cookie) {
        mUser = user;
        mComment = comment;
        mLiked = liked;
        mCookie = cookie;
    }

    /**
     * The like count the user saw before the tap.
     */
    public void setLikes(int likes) {
        mLikes = likes;
    }

    public int getCookie() {
        return mCookie;
    }

    public int isLiked() {
        return mLiked;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("cid", mComment.getCommentId());
        params.put("likes", mLikes);
        if (mUser != null) {
            params.put("user_name", mUser.getNickName());
            params.put("user_avatar", mUser.getAvatar());
        }
    }

    @Override
    protected String getPath() {
        return mLiked == 1 ? RequestConstant.COMMENT_UNLIKE : RequestConstant.COMMENT_LIKE;
    }

    @Override
    protected Class<CommentLikeResponse> getResponseType() {
        return CommentLikeResponse.class;
    }
}
