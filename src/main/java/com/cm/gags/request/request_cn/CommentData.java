package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One comment or reply: who wrote it, its id, and the comment a reply answers. Field names are the
 * JSON keys. Serializable so a screen can pass it in an Intent.
 */
public class CommentData implements Serializable {
    private String cid;
    private String pcid;
    private String user_uid;
    private String user_name;
    private String user_avatar;
    private String content;
    private int likes;
    private int is_liked;

    public String getCommentId() {
        return cid;
    }

    public void setCommentId(String commentId) {
        this.cid = commentId;
    }

    /**
     * The comment that a reply goes under. A top-level comment has no parent, so it answers to
     * its own id.
     */
    public String getReplyCoid() {
        return TextUtils.isEmpty(pcid) ? cid : pcid;
    }

    public void setReplyId(String replyId) {
        this.pcid = replyId;
    }

    public String getUserUid() {
        return user_uid;
    }

    public void setUserUid(String userUid) {
        this.user_uid = userUid;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUserAvatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getContent() {
        return content;
    }

    protected void setContent(String content) {
        this.content = content;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * 1 when the current user liked it, else 0.
     */
    public int getIsLiked() {
        return is_liked;
    }

    public void setIsLiked(int isLiked) {
        this.is_liked = isLiked;
    }
}
