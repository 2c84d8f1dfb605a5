/*
 * Records a click on an item in an album list as an action "2" report with content type "02". The
 * static factory passes its arguments straight to the private constructor. getReportKey joins
 * channel, the caller-set mRelaventKey and the album id into a key.
 */
package com.cm.gags.report;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecialListItemClickReport extends ReportItem {

    @Expose
    @SerializedName("cid")
    private String mChannelID;
    @Expose
    @SerializedName("vid")
    private String mVideoID;
    @Expose
    @SerializedName("cpack")
    private String mCPack;

    @Expose
    @SerializedName("auto")
    private String mAuto;

    @Expose
    @SerializedName("abid")
    private String mAlbumID;
    @Expose
    @SerializedName("click")
    private String mClickPos;


    /**
     * The constructor does not set this; the caller sets it after creation. It is marked
     * transient, so it stays out of default serialization and only feeds getReportKey.
     */
    public transient String mRelaventKey;

    public static SpecialListItemClickReport createSpecialListClickRequest(String pos, String channel, String vID, String abid, String clickPos, String cPack,String upack) {

        return new SpecialListItemClickReport("2", pos, channel, vID,
                abid, clickPos, cPack, "02",upack);
    }

    private SpecialListItemClickReport(String action, String pos, String channel, String videoID, String albumID, String click, String cpack, String vtype,String upack) {
        mAction = action;
        mPosition = pos;
        mChannelID = channel;
        mVideoID = videoID;
        mAlbumID = albumID;
        mVType = vtype;
        mClickPos = click;
        mCPack = cpack;
        mUPack = upack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        // Null or empty parts are skipped and nothing separates the parts, so channel "5", no
        // relevant key and album "a1" give "start5a1".
        StringBuilder builder = new StringBuilder();
        builder.append("start");
        if (!TextUtils.isEmpty(mChannelID)) {
            builder.append(mChannelID);
        }
        if (!TextUtils.isEmpty(mRelaventKey)) {
            builder.append(mRelaventKey);
        }
        if (!TextUtils.isEmpty(mAlbumID)) {
            builder.append(mAlbumID);
        }
        return builder.toString();
    }
}
