/*
 * Builds a click report on a publisher, adding the publisher and channel ids to the shared fields.
 * The key is "publisher_click" plus the publisher id, so ReportMan keeps only the first click per
 * publisher for the life of its instance.
 */
package com.cm.gags.report;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublisherClickReport extends ReportItem {
    @Expose
    @SerializedName("puid")
    private String mPid;
    @Expose
    @SerializedName("cid")
    private String mChannelID;

    public static PublisherClickReport createPublisherClickReport(String pos, String puid, String cid, String upack) {
        // Fixes the action to ACTION_CLICK and the vtype to VTYPE_SHARE_PUBLISHER.
        return new PublisherClickReport(ReportConst.ACTION_CLICK, pos, puid, ReportConst.VTYPE_SHARE_PUBLISHER, cid, upack);
    }

    private PublisherClickReport(String action, String pos, String puid, String vType, String cid, String upack) {
        this.mPid = puid;
        this.mAction = action;
        this.mPosition = pos;
        this.mVType = vType;
        this.mChannelID = cid;
        this.mUPack = upack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }
    //self id
    @Override
    public String getReportKey() {
        StringBuilder key = new StringBuilder().append("publisher_click");
        // With an empty puid the key is just "publisher_click", so every such click shares that
        // one key.
        if(!TextUtils.isEmpty(mPid)) key.append(mPid);
        return key.toString();
    }
}
