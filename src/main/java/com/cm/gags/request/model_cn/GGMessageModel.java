/*
 * Holds one message-center entry parsed by Gson from JSON, with mType choosing how the entry is
 * treated. The type codes fall in three ranges, 101 to 105, 201 to 205 and 301 to 303.
 * isAchievementOrInsertVideo groups the 2xx and 3xx codes so callers can branch on one check.
 * Apart from setUserIsFollow, the class offers only getters.
 */
package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GGMessageModel {

    public static final int TYPE_FOLLOWED = 101;//关注
    public static final int TYPE_VIDEO_LIKED = 102;//点赞
    public static final int TYPE_COMMENT_LIKED = 103;//评论点赞
    public static final int TYPE_COMMENT_VIDEO = 104;//评论
    public static final int TYPE_REPLY_COMMENT = 105;
    
    /*
     * 成就推送
     */
    public static final int TYPE_ACHIEVEMENT_USER = 201;
    public static final int TYPE_ACHIEVEMENT_VIDEO_RECOMMENDED = 202;//视频被推荐
    public static final int TYPE_ACHIEVEMENT_VIDEO_PLAY_NUM = 203;//视频播放量增长
    public static final int TYPE_ACHIEVEMENT_VIDEO_LIKE_NUM = 204;//视频点赞数增长
    public static final int TYPE_ACHIEVEMENT_VIDEO_COMMEND_NUM = 205;//视频评论量增长
    
    public static final int TYPE_INSERT_VIDEO = 301;//插入视频
    public static final int TYPE_INSERT_SPECIAL = 302;//插入专辑
    public static final int TYPE_ADV = 303;
    
    /**
     * msgid : string 消息ID
     * mtype : int 消息类型：
     * 101 - 关注通知
     * 102 - 点赞通知
     * 103 - 评论点赞通知
     * mtime : long 消息时间
     * icon : string 消息 icon url
     * title : string 消息title
     * url : string 消息跳转 URL
     * user_uid : string 用户 uid
     * user_name : string 用户名称
     * user_avatar : string 用户头像
     * user_is_follow : int 是否被关注
     * video_vid : string 视频 VID
     * video_image : string[] 视频截图 url
     * comment_cid : string 评论CID
     * comment_pcid : string 父评论 cid
     * comment_content : string 评论内容
     */

    @Expose
    @SerializedName("msgid")
    String mID;

    /**
     * Compared against the TYPE_ constants; a code outside them is kept as it is, and
     * isAchievementOrInsertVideo returns false for it.
     */
    @Expose
    @SerializedName("mtype")
    int mType;

    /**
     * Taken from mtime as a long, and getTime returns it with no unit conversion.
     */
    @Expose
    @SerializedName("mtime")
    long mTime;

    @Expose
    @SerializedName("cpack")
    String mCPack;

    @Expose
    @SerializedName("user_uid")
    String mUserID;

    @Expose
    @SerializedName("user_name")
    String mUserName;

    @Expose
    @SerializedName("user_avatar")
    String mUserAvatar;

    @Expose
    @SerializedName("icon")
    String mIco;

    @Expose
    @SerializedName("title")
    String mTitle;

    @Expose
    @SerializedName("user_is_follow")
    int mUserIsFollow;//1 是 0 否

    /**
     * Kept as a String, unlike the int user_is_follow above, and getUserIsFollowing returns it
     * unparsed.
     */
    @Expose
    @SerializedName("user_is_following")
    String mUserIsFollowing;

    @Expose
    @SerializedName("url")
    String mUrl;

    @Expose
    @SerializedName("video_vid")
    String mVideoID;

    /**
     * Parsed as an array from video_image; getVideoImage exposes only its first entry.
     */
    @Expose
    @SerializedName("video_image")
    String[] mVideoImage;

    @Expose
    @SerializedName("comment_cid")
    String mCommentID;

    @Expose
    @SerializedName("comment_content")
    String mCommentContent;

    @Expose
    @SerializedName("comment_pcid")
    String mCommentParentID;
    
    /**
     * getHonorIcon returns this array itself, so callers share it with this object.
     */
    @Expose
    @SerializedName("honor_icon")
    String[] mHonorIcon;
    
    @Expose
    @SerializedName("abid")
    private String mAlbumID;//专辑 ID
    
    @Expose
    @SerializedName("vid")
    private String mInsertVideoID;//插入视频 VID
    
    @Expose
    @SerializedName("image")
    private List<String> mImages;//头图 url 列表
    
    public GGMessageModel() {
    }

    public String getID() {
        return mID;
    }

    public int getType() {
        return mType;
    }

    public long getTime() {
        return mTime;
    }

    public String getCPack() {
        return mCPack;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }

    public int getUserIsFollow() {
        return mUserIsFollow;
    }

    /**
     * Only 1 counts as followed; 0 or any other value returns false.
     */
    public boolean isFollowed() {
        return mUserIsFollow == 1;
    }

    public String getUserIsFollowing() {
        return mUserIsFollowing;
    }
    
    public String getVideoID() {
        return mVideoID;
    }

    /**
     * Returns null when the array is missing or empty, so callers must check the result before
     * using it as an image URL.
     */
    public String getVideoImage() {
        return mVideoImage != null && mVideoImage.length > 0 ?
                mVideoImage[0] : null;
    }

    public String getCommentID() {
        return mCommentID;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public String getCommentParentID() {
        return mCommentParentID;
    }
    
    public String[] getHonorIcon() {
        return mHonorIcon;
    }

    public String getAlbumID() {
        return mAlbumID;
    }

    public String getInsertVideoID() {
        return mInsertVideoID;
    }

    public List<String> getImages() {
        return mImages;
    }

    public String getIco() {
        return mIco;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Takes the raw int, so isFollowed becomes true only if exactly 1 is passed.
     */
    public void setUserIsFollow(int isFollowed) {
        this.mUserIsFollow = isFollowed;
    }
    
    /**
     * True for codes 201 to 205 and 301 to 303 and false for every other code; for example mType
     * 203 returns true and 104 returns false.
     */
    public boolean isAchievementOrInsertVideo() {
        return mType == TYPE_ACHIEVEMENT_USER
                || mType == TYPE_ACHIEVEMENT_VIDEO_RECOMMENDED
                || mType == TYPE_ACHIEVEMENT_VIDEO_PLAY_NUM
                || mType == TYPE_ACHIEVEMENT_VIDEO_LIKE_NUM
                || mType == TYPE_ACHIEVEMENT_VIDEO_COMMEND_NUM
                /*
                 * 插入视频、专辑及 ADV 类型同样按成就处理
                 */
                || mType == TYPE_INSERT_VIDEO
                || mType == TYPE_INSERT_SPECIAL
                || mType == TYPE_ADV;
    }
}
