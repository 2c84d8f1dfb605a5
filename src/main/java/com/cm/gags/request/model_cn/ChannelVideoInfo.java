/*
 * Holds one video card's data, filled by Gson from JSON fields marked Expose, and turns it into a
 * database row or back again through ContentValues and a Cursor. createVideoInfoParams writes one
 * column per stored field and readFromCursor reads the same column names back, so a column renamed
 * in one must be renamed in the other. Only the first entry of each image list survives that round
 * trip, and the nested mData list is kept as one Java-serialized blob. Several user-state setters
 * also hand the object to DataPersistenceManager.updateVideoInfo, so changing likes, follows or
 * comment counts through them goes beyond this object.
 */
package com.cm.gags.request.model_cn;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelVideoInfo implements Serializable {

    /**
     * Marked not to be deserialized, so Gson with Expose filtering leaves it null; readFromCursor
     * fills it from the VData blob, and createVideoInfoParams writes it back through transByte.
     */
    @Expose(deserialize = false)
    @SerializedName("vdata")
    public List mData;
    /**
     * Has no Expose annotation, so it never comes from JSON; it is set through setWatched, copy,
     * or the Watched column, where only 1 means true.
     */
    private boolean mWatched;
    @Expose
    @SerializedName("vid")
    private String mVideoID;
    @Expose
    @SerializedName("abid")
    private String mAlbumID;
    @Expose
    @SerializedName("sver")
    private String mSpecialVersion;
    @Expose
    @SerializedName("topic")
    private String mTopic;
    @Expose
    @SerializedName("abtype")
    private String mAbType;
    @Expose
    @SerializedName("title")
    private String mTitle;
    @Expose
    @SerializedName("image")
    private List<String> mImages;
    @Expose
    @SerializedName("flag_image")
    private List<String> mFlagImages;
    @Expose
    @SerializedName("desc")
    private String mDescription;
    @Expose
    @SerializedName("url")
    private String mUrl;
    @Expose
    @SerializedName("source")
    private String mSource;
    @Expose
    @SerializedName("publisher")
    private String mAuthor;
    @Expose
    @SerializedName("video_uid")
    private String mAuthorID;
    @Expose
    @SerializedName("user_avatar")
    private String mAuthorIconUrl;
    @Expose
    @SerializedName("flag_title")
    public String mFlagTittle;
    @Expose
    @SerializedName("flag_color")
    public String mFlagColor;
    @Expose
    @SerializedName("click_ac")
    private String mClickAction;
    @Expose
    @SerializedName("click_url")
    private String mClickUrl;
    @Expose
    @SerializedName("display")
    private String mDisplay;
    @Expose
    @SerializedName("likes")
    private int mLikes;
    @Expose
    @SerializedName("views")
    private int mViews;
    @Expose
    @SerializedName("comments")
    private int mComment;
    @Expose
    @SerializedName("duration")
    private int mDuration;
    @Expose
    @SerializedName("size")
    private int mSize;
    @Expose
    @SerializedName("pub_time")
    private long mPubTime;
    @Expose
    @SerializedName("flag")
    private String mFlag;
    /**
     * Stored as an int flag, as are mUserByVerified, mVideoLiked and mFollowedByPublisher below;
     * their boolean getters treat only 1 as true, so a JSON value such as 2 reads as false.
     */
    @Expose
    @SerializedName("user_is_follow")
    private int mAuthorfollowed;
    @Expose
    @SerializedName("user_is_verified")
    private int mUserByVerified;
    @Expose
    @SerializedName("user_is_like")
    private int mVideoLiked;
    @Expose
    @SerializedName("user_is_following")
    private int mFollowedByPublisher;
    @Expose
    @SerializedName("shared_url")
    private String mSharedUrl;
    @Expose
    @SerializedName("cpack")
    private String mCPack;
    /**
     * Starts at 1 and, with deserialize = false, is not replaced from JSON; only readFromCursor
     * overwrites it, from the CardType column.
     */
    @Expose(deserialize = false)
    @SerializedName("vtype")
    public int mCardType = 1;
    @Expose
    @SerializedName("vuuid")
    public String mVuuid;
    @Expose
    @SerializedName("upack")
    public String mUpack;
    @Expose
    @SerializedName("tags")
    private List<Tag> mTags;
    /**
     * Time in seconds the topic last got new videos; its list shows a red dot while this is later
     * than the user's last visit.
     */
    @Expose
    @SerializedName("reddot_time")
    private int mReddotTime;
    /**
     * Not in JSON and never written by createVideoInfoParams; readFromCursor sets it only when the
     * cursor has a PlayTime column, otherwise it stays 0.
     */
    private int mPlaytime;

    public String getUpack() {
        return mUpack;
    }

    public void setUpack(String upack) {
        this.mUpack = upack;
    }

    public ChannelVideoInfo() {
    }

    public int getDataType() {
        return mCardType;
    }

    public List getData() {
        return mData;
    }

    public void setWatched(boolean watched) {
        this.mWatched = watched;
    }

    public boolean getWatched() {
        return mWatched;
    }

    public String getAlbumID() {
        return mAlbumID;
    }

    public String getVideoID() {
        return mVideoID;
    }

    public String getAbType() {
        return mAbType;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getSpecialVersion() {
        return mSpecialVersion;
    }

    public String getTitle() {
        String detailStr = "%s,%s,%s,%s";
        return GGGlobalSetting.shareInstance().getDebugModel() && !TextUtils.isEmpty(getUrl()) ? String.format(
                detailStr, getSource(),
                Uri.parse(getUrl()).getScheme(), mVideoID, mTitle
        ) : mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Logs the first image, the title and the source only in debug mode. Any exception from that
     * logging is caught and printed, so the list is still returned. The returned list is the field
     * itself, so changes made by the caller change this object.
     */
    public List<String> getImages() {
        try {
            if (mImages != null) {
                if (mImages.size() > 0 && GGGlobalSetting.shareInstance().getDebugModel()) {
                    Log.i("tag_img", mImages.get(0));
                    Log.i("tag_img", getTitle());
                    Log.i("tag_img", getSource());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImages;
    }

    public List<String> getFlagImages() {
        return mFlagImages;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSource() {
        return mSource;
    }

    public String getAuthor() {
        return mAuthor;
    }


    public String getAuthorID() {
        return mAuthorID;
    }

    public String getAuthorIconUrl() {
        return mAuthorIconUrl;
    }

    public String getClickAction() {
        return mClickAction;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public int getLikes() {
        return mLikes;
    }

    /**
     * Unlike setUserLiked and setAuthorfollowed, calls updateVideoInfo on every call, even when
     * the count is unchanged.
     */
    public void setLikes(int likes) {
        this.mLikes = likes;
        DataPersistenceManager.getInstance().updateVideoInfo(this);
    }

    public int getViews() {
        return mViews;
    }

    /**
     * Does not call updateVideoInfo, unlike setLikes.
     */
    public void setViews(int views) {
        this.mViews = views;
    }

    public int getComment() {
        return mComment;
    }

    /**
     * Changes the count without calling updateVideoInfo; setUserComments sets the same field and
     * does call it.
     */
    public void setComment(int comment) {
        this.mComment = comment;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getSize() {
        return mSize;
    }

    public String getSharedUrl() {
        return mSharedUrl;
    }

    public String getFlagTittle() {
        return mFlagTittle;
    }

    public String getFlagColor() {
        return mFlagColor;
    }

    public String getCPack() {
        return mCPack;
    }

    public long getPubTime() {
        return mPubTime;
    }

    public String getFlag() {
        return mFlag;
    }

    public boolean isFollowedByPublisher() {
        return mFollowedByPublisher == 1;
    }

    public void setFollowedByPublisher(boolean followedByPublisher) {
        mFollowedByPublisher = followedByPublisher ? 1 : 0;
    }

    public boolean getUserByVerified() {
        return mUserByVerified == 1;
    }

    public void setUserByVerified(boolean isVerified) {
        mUserByVerified = isVerified ? 1 : 0;
    }

    public boolean isAuthorfollowed() {
        return mAuthorfollowed == 1;
    }

    /**
     * Converts the flag to 1 or 0 and calls updateVideoInfo only when that differs from the
     * current value, so setting the same state twice does nothing the second time.
     */
    public void setAuthorfollowed(boolean authorfollowed) {
        int v = authorfollowed ? 1 : 0;
        if (v != mAuthorfollowed) {
            mAuthorfollowed = v;
            DataPersistenceManager.getInstance().updateVideoInfo(this);
        }
    }

    public String getVuuid() {
        return mVuuid;
    }

    public boolean isVideoLiked() {
        return mVideoLiked == 1;
    }

    /**
     * Writes mVideoLiked, which isVideoLiked reads, and calls updateVideoInfo only when the 1 or 0
     * value actually changes.
     */
    public void setUserLiked(boolean userLiked) {
        int v = userLiked ? 1 : 0;
        if (v != mVideoLiked) {
            mVideoLiked = v;
            DataPersistenceManager.getInstance().updateVideoInfo(this);
        }
    }

    public void setUserComments(int userComments) {
        this.mComment = userComments;
        DataPersistenceManager.getInstance().updateVideoInfo(this);
    }

    /**
     * Fills values with one entry per stored column and always returns true. For images and flag
     * images only element 0 is kept, with "" when the list is null or empty, so three images
     * become one after a round trip through readFromCursor. Boolean state is written as 1 or 0.
     * mSpecialVersion, mUpack, mFlagTittle, mFlagColor, mTags, mReddotTime and mPlaytime are not
     * written. Each getImages call here also runs its debug logging.
     */
    public static boolean createVideoInfoParams(ChannelVideoInfo info, ContentValues values) {
        values.put("VideoID", info.getVideoID());
        values.put("AlbumID", info.getAlbumID());
        values.put("Vuuid", info.getVuuid());
        values.put("Title", info.mTitle);
        values.put("Image", info.getImages() != null && info.getImages().size() > 0 ? info.getImages()
                .get(0) : "");
        values.put("URL", info.getUrl());
        values.put("Source", info.getSource());
        values.put("Author", info.getAuthor());
        values.put("AuthorID", info.getAuthorID());
        values.put("AuthorIcon", info.getAuthorIconUrl());
        values.put("ClickAction", info.getClickAction());
        values.put("ClickURL", info.getClickUrl());
        values.put("Display", info.getDisplay());
        values.put("Likes", info.getLikes());
        values.put("Views", info.getViews());
        values.put("Comments", info.getComment());
        values.put("Duration", info.getDuration());
        values.put("Size", info.getSize());
        values.put("PubTime", info.getPubTime());
        values.put("Flag", info.getFlag());
        values.put("Liked", info.isVideoLiked() ? 1 : 0);
        values.put("Author_Followed", info.isAuthorfollowed() ? 1 : 0);
        values.put("Followed_By", info.isFollowedByPublisher() ? 1 : 0);
        values.put("Watched", info.getWatched() ? 1 : 0);
        values.put("Shared_Url", info.getSharedUrl());
        values.put("CPack", info.getCPack());
        values.put("Is_Verified", info.getUserByVerified() ? 1 : 0);
        values.put("CardType", info.getDataType());
        // transByte returns null if serialization fails, and that null is put as the VData value.
        values.put("VData", transByte(info.getData()));
        values.put("Description", info.getDescription());
        values.put("FlagImage", info.getFlagImages() != null && info.getFlagImages().size() > 0 ?
                info.getFlagImages().get(0) : "");
        values.put("Topic", info.getTopic());
        values.put("AbType", info.getAbType());
        return true;
    }

    /**
     * Serializes the whole list with Java object serialization, so every element and everything it
     * references must be Serializable; otherwise writeObject throws an IOException, which is
     * logged, and the method returns null. flush comes before toByteArray because
     * ObjectOutputStream buffers its output, and without it the bytes could be cut short.
     */
    private static byte[] transByte(List<ChannelVideoInfo> list) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(arrayOutputStream);
            outputStream.writeObject(list);
            outputStream.flush();
            byte[] bytes = arrayOutputStream.toByteArray();
            outputStream.close();
            arrayOutputStream.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("getVData", e.getMessage());
        }
        return null;
    }

    /**
     * Reverses transByte. The list is replaced only once readObject and the cast succeed, so a
     * blob that fails to decode yields an empty ArrayList rather than null.
     */
    private static List<ChannelVideoInfo> getVData(byte[] data) {
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
        List<ChannelVideoInfo> list = new ArrayList<>();
        try {
            ObjectInputStream inputStream = new ObjectInputStream(arrayInputStream);
            list = (List<ChannelVideoInfo>) inputStream.readObject();
            inputStream.close();
            arrayInputStream.close();
            return list;
        } catch (Exception e) {
            Log.d("transByte", e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a new object from the cursor's current row. Most columns are read by name without a
     * check, while FlagImage, PlayTime, Topic and AbType are read only when getColumnIndex finds
     * them (not -1), so rows lacking those columns still load and leave the fields at their
     * defaults. JSON-only fields such as tags, upack and reddot time stay unset.
     */
    public static ChannelVideoInfo readFromCursor(Cursor cursor) {
        ChannelVideoInfo info = new ChannelVideoInfo();
        info.mVideoID = cursor.getString(cursor.getColumnIndex("VideoID"));
        info.mAlbumID = cursor.getString(cursor.getColumnIndex("AlbumID"));
        info.mTitle = cursor.getString(cursor.getColumnIndex("Title"));
        info.mVuuid = cursor.getString(cursor.getColumnIndex("Vuuid"));
        String image = cursor.getString(cursor.getColumnIndex("Image"));
        // An empty Image column, as createVideoInfoParams writes when there were no images, leaves
        // mImages null rather than an empty list.
        if (!TextUtils.isEmpty(image)) {
            info.mImages = new ArrayList<>();
            info.mImages.add(image);
            Log.i("tag_img", image);
        }

        // Defaults to "" so that a missing FlagImage column is handled like an empty one and
        // mFlagImages stays null.
        String flagImage = "";
        if (cursor.getColumnIndex("FlagImage") != -1) {
            flagImage = cursor.getString(cursor.getColumnIndex("FlagImage"));
        }

        if (cursor.getColumnIndex("PlayTime") != -1) {
            info.mPlaytime = cursor.getInt(cursor.getColumnIndex("PlayTime"));
        }

        if (!TextUtils.isEmpty(flagImage)) {
            info.mFlagImages = new ArrayList<>();
            info.mFlagImages.add(flagImage);
        }
        info.mUrl = cursor.getString(cursor.getColumnIndex("URL"));
        info.mSource = cursor.getString(cursor.getColumnIndex("Source"));
        info.mAuthor = cursor.getString(cursor.getColumnIndex("Author"));
        info.mAuthorID = cursor.getString(cursor.getColumnIndex("AuthorID"));
        info.mAuthorIconUrl = cursor.getString(cursor.getColumnIndex("AuthorIcon"));
        info.mClickAction = cursor.getString(cursor.getColumnIndex("ClickAction"));
        info.mClickUrl = cursor.getString(cursor.getColumnIndex("ClickURL"));
        info.mDisplay = cursor.getString(cursor.getColumnIndex("Display"));
        info.mLikes = cursor.getInt(cursor.getColumnIndex("Likes"));
        info.mViews = cursor.getInt(cursor.getColumnIndex("Views"));
        info.mComment = cursor.getInt(cursor.getColumnIndex("Comments"));
        info.mDuration = cursor.getInt(cursor.getColumnIndex("Duration"));
        info.mSize = cursor.getInt(cursor.getColumnIndex("Size"));
        info.mPubTime = cursor.getInt(cursor.getColumnIndex("PubTime"));
        info.mFlag = cursor.getString(cursor.getColumnIndex("Flag"));
        info.mVideoLiked = cursor.getInt(cursor.getColumnIndex("Liked"));
        info.mAuthorfollowed = cursor.getInt(cursor.getColumnIndex("Author_Followed"));
        info.mFollowedByPublisher = cursor.getInt(cursor.getColumnIndex("Followed_By"));
        // Only a stored 1 counts as watched.
        info.mWatched = cursor.getInt(cursor.getColumnIndex("Watched")) == 1;
        info.mSharedUrl = cursor.getString(cursor.getColumnIndex("Shared_Url"));
        info.mCPack = cursor.getString(cursor.getColumnIndex("CPack"));
        info.mUserByVerified = cursor.getInt(cursor.getColumnIndex("Is_Verified"));
        info.mCardType = cursor.getInt(cursor.getColumnIndex("CardType"));
        info.mDescription = cursor.getString(cursor.getColumnIndex("Description"));
        // getVData returns an empty list, not null, if the blob cannot be decoded.
        info.mData = getVData(cursor.getBlob(cursor.getColumnIndex("VData")));
        if (cursor.getColumnIndex("Topic") != -1) {
            info.mTopic = cursor.getString(cursor.getColumnIndex("Topic"));
        }
        if (cursor.getColumnIndex("AbType") != -1) {
            info.mAbType = cursor.getString(cursor.getColumnIndex("AbType"));
        }
        return info;
    }

    /**
     * Copies the user-state fields from info into this object. setLikes always calls
     * updateVideoInfo, so every copy triggers at least one such call, and setUserLiked and
     * setAuthorfollowed may add more when their values change. The watched, followed-by, verified
     * and comment values go through setters that do not call it.
     */
    public void copy(ChannelVideoInfo info) {
        setUserLiked(info.isVideoLiked());
        setWatched(info.getWatched());
        setLikes(info.getLikes());
        setAuthorfollowed(info.isAuthorfollowed());
        setFollowedByPublisher(info.isFollowedByPublisher());
        setUserByVerified(info.getUserByVerified());
        setComment(info.getComment());
    }

    public int getPlayTime() {
        return mPlaytime;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public int getReddotTime() {
        return mReddotTime;
    }

    public void setReddotTime(int reddotTime) {
        this.mReddotTime = reddotTime;
    }

    public void setSharedUrl(String sharedUrl) {
        this.mSharedUrl = sharedUrl;
    }

    /**
     * Gson-mapped tag holding a name and an ID, listed in mTags; tags are not written by
     * createVideoInfoParams.
     */
    public class Tag implements Serializable {
        @Expose
        @SerializedName("tag")
        String mTagName;

        @Expose
        @SerializedName("tid")
        String mTid;

        public String getTid() {
            return mTid;
        }

        public void setTid(String tid) {
            this.mTid = tid;
        }

        public String getTagName() {
            return mTagName;
        }

        public void setTagName(String tagName) {
            this.mTagName = tagName;
        }
    }
}
