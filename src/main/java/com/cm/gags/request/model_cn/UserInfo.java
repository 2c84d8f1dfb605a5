/*
 * Gson data model for a user profile sent by the server. It is also Serializable, so it can be
 * passed around as a Java object. Fields map JSON keys through SerializedName, and ranking rows
 * reuse the same class. Several flags arrive as strings and are exposed as booleans, with only "1"
 * counting as true. Three fields are marked to be written to JSON but not read from it.
 */
package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable{

    @SerializedName("name")
    @Expose
    private String mUserName;
    @SerializedName("display")
    @Expose
    private String mDisplay;
    @SerializedName("uid")
    @Expose
    private String mUserID;
    @SerializedName("avatar")
    @Expose
    private String mImage;
    @SerializedName("follows")
    @Expose
    private int mFollowCount;
    @SerializedName("following")
    @Expose
    private int mFollowedByCount;
    @SerializedName("sign")
    @Expose
    private String mPersonalSingure;
    @SerializedName("likes")
    @Expose
    private int mLikes;
    @SerializedName("videos")
    @Expose
    private int mVideos;
    /**
     * Kept as a string; getIsFollowed and setIsFollowed convert to and from "1" and "0".
     */
    @SerializedName("is_follow")
    @Expose
    private String isFollowed;
    @SerializedName("is_verified")
    @Expose
    private String isVerified;
    /**
     * SubscribeListMan compares this against a subscription's last watch time to decide whether
     * there are new videos.
     */
    @SerializedName("pub_time")
    @Expose
    private int mLastPubTime;
    @SerializedName("is_following")
    @Expose
    private String isBeFollowedBy;
    @SerializedName("shared_url")
    @Expose
    private String mSharedUrl;
    @SerializedName("vtype")
    @Expose(deserialize = false)
    public int mCardType = -1;
    /**
     * Also not read from JSON. The list is raw, so each element must be cast by the caller.
     */
    @SerializedName("vdata")
    @Expose(deserialize = false)
    public List mData;
    @SerializedName("upack")
    @Expose
    private String mUPack;
    @SerializedName("medal")
    @Expose(deserialize = false)
    public List<UserMedalModel> mUserMedal;
    /**
     * Rank, level name and total score of a row of the ranking list (ZoneleeBankListAdapter).
     */
    @SerializedName("position")
    @Expose
    private int mPosition;
    @SerializedName("level_name")
    @Expose
    private String mLevelName;
    @SerializedName("total_score")
    @Expose
    private int mTotalScore;

    public String getUPack() {
        return mUPack;
    }

    public void setUPack(String mUPack) {
        this.mUPack = mUPack;
    }


    public String getDisplay() {
        return mDisplay;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getImage() {
        return mImage;
    }

    public int getFollowCount() {
        return mFollowCount;
    }

    public int getFollowedByCount() {
        return mFollowedByCount;
    }

    public String getPersonalSingure() {
        return mPersonalSingure;
    }

    public int getLikes() {
        return mLikes;
    }
    public int getVideos() {
        return mVideos;
    }

    /**
     * Null, "0" or any value other than "1" reads as false.
     */
    public boolean getIsFollowed() {
        return "1".equals(isFollowed);
    }
    public void setIsFollowed(boolean b){
        // Writes "0" rather than null for false, so the value read back matches what was set.
        this.isFollowed = b ? "1" : "0";
    }

    public boolean getIsVerified() {
        return "1".equals(isVerified);
    }

    public void setIsVerified(boolean b){
        isVerified = b ? "1" : "0";
    }

    public int getLastPubTime() {
        return mLastPubTime;
    }
    /**
     * There is no setter, so this flag changes only through deserialization.
     */
    public boolean getIsBeFollowedBy() {
        return "1".equals(isBeFollowedBy);
    }

    public String getSharedUrl() {
        return mSharedUrl;
    }

    public void setFollowedByCount(int followedByCount) {
        this.mFollowedByCount = followedByCount;
    }

    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    /**
     * Sets the same field that getImage returns.
     */
    public void setImageView(String imageView) {
        this.mImage = imageView;
    }

    public List getData() {
        return mData;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getLevelName() {
        return mLevelName;
    }

    public int getTotalScore() {
        return mTotalScore;
    }
}
