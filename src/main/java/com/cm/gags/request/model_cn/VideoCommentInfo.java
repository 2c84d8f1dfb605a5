/*
 * Gson data model for one video comment. It holds the IDs of the comment, the video, the reply
 * target, the commenter and the video's author, the text fields, and two publish times. No field
 * has a setter, so values come from deserialization. The empty constructor gives Gson a way to
 * create instances.
 */
package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoCommentInfo {
    @SerializedName("coid")
    @com.google.gson.annotations.Expose
    private String mCommentID;
    @SerializedName("vid")
    @com.google.gson.annotations.Expose
    private String mVideoID;
    @SerializedName("title")
    @com.google.gson.annotations.Expose
    private String mTitle;
    @SerializedName("content")
    @com.google.gson.annotations.Expose
    private String mContent;
    @SerializedName("url")
    @com.google.gson.annotations.Expose
    private String mUrl;
    /**
     * The JSON key must stay spelled exactly as shown, or this field is no longer filled when
     * parsing.
     */
    @SerializedName("reokat_coid")
    @com.google.gson.annotations.Expose
    private String mReplayCommentID;
    @SerializedName("user_id")
    @com.google.gson.annotations.Expose
    private String mUserID;
    @SerializedName("user_name")
    @com.google.gson.annotations.Expose
    private String mUserName;
    /**
     * Held as a long, unlike the int publish time in UserInfo.
     */
    @SerializedName("pub_ctime")
    @com.google.gson.annotations.Expose
    private long mCommentClientTime;
    @SerializedName("pub_stime")
    @com.google.gson.annotations.Expose
    private long mCommentServerTime;
    @SerializedName("user_avatar")
    @com.google.gson.annotations.Expose
    private String mImage;
    @SerializedName("video_uid")
    @com.google.gson.annotations.Expose
    private String mVideoAuthorID;

    /**
     * No-argument constructor that Gson can use to instantiate the class before setting its
     * fields.
     */
    public VideoCommentInfo()
    {}

    public long getCommentServerTime() { return mCommentServerTime; }
    public String getVideoID() { return mVideoID; }
    public String getTitle() { return mTitle; }
    public String getContent() { return mContent; }
    public String getUrl() { return mUrl; }
    public String getReplayCommentID() { return mReplayCommentID; }
    public String getUserID() { return mUserID; }
    public String getUserName() { return mUserName; }
    public String getImage() { return mImage; }
    public String getVideoAuthorID() { return mVideoAuthorID; };
    public long getCommentClientTime() { return mCommentClientTime; };
    public String getCommentID() { return mCommentID; }
}
