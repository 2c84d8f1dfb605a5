/*
 * Channel record that moves between three forms: Gson JSON fields, an Android Parcel, and a
 * database row through ContentValues and Cursor. The Parcel and database paths carry only id,
 * title, display and default. The red-dot flag is dropped by both and comes back as its initial
 * "0". Field order in writeToParcel must match the Parcel constructor, since Parcel strings are
 * read back by position.
 */
package com.cm.gags.request.model_cn;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelInfo implements Parcelable,Serializable {
    @Expose
    @SerializedName("cid")
    public String mID;
    @Expose
    @SerializedName("title")
    public String mTitle;
    @Expose
    @SerializedName("display")
    public String mDisplay;

    @Expose
    @SerializedName("reddot_flag")
    public String mRedDotFlag = "0";

    @Expose
    @SerializedName("default")
    public String mDefault = "0";


    /**
     * Required by Parcelable so the platform can rebuild instances through the Parcel constructor.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            return new ChannelInfo(source);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    /**
     * Used by readFromCursor, which fills fields directly; the red-dot and default fields start at
     * "0".
     */
    public ChannelInfo() {}

    /**
     * Reads in the exact order writeToParcel writes; mRedDotFlag keeps its "0" initializer because
     * it is never parceled.
     */
    public ChannelInfo(Parcel in){
        mID = in.readString();
        mTitle = in.readString();
        mDisplay = in.readString();
        mDefault = in.readString();
    }

    public ChannelInfo(String mID, String mTitle, String mDisplay, String mDefault) {
        this.mID = mID;
        this.mTitle = mTitle;
        this.mDisplay = mDisplay;
        this.mDefault = mDefault;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getID() {
        return mID;
    }


    public String getDisplay() {
        return mDisplay;
    }

    public String getRedDotFlag() {
        return mRedDotFlag;
    }

    public String getDefault() {
        return mDefault;
    }


    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mTitle);
        dest.writeString(mDisplay);
        dest.writeString(mDefault);
    }


    /**
     * Fills the caller's ContentValues in place rather than returning a new one; the red-dot flag
     * is not stored.
     */
    public static void createContentValues(ChannelInfo channelInfo , ContentValues contentValues) {

        contentValues.put("ChannelID", channelInfo.mID);
        contentValues.put("Title", channelInfo.mTitle);
        contentValues.put("display", channelInfo.mDisplay);
        contentValues.put("Default_show", channelInfo.mDefault);
    }

    /**
     * Reads the row the cursor currently points at; the caller must position it first, since this
     * never moves it.
     */
    public static ChannelInfo readFromCursor(Cursor cursor) {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.mID = cursor.getString(cursor.getColumnIndex("ChannelID"));
        channelInfo.mTitle = cursor.getString(cursor.getColumnIndex("Title"));
        channelInfo.mDisplay = cursor.getString(cursor.getColumnIndex("Display"));
        channelInfo.mDefault =cursor.getString(cursor.getColumnIndex("Default_show"));
        return channelInfo;
    }

}
