/*
 * Read-only advertisement card model with no setters or constructors, so its fields are set only
 * by Gson from keys such as atcard_id, title, url, image and the begin and end times.
 */
package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertisementModel {
    @Expose
    @SerializedName("atcard_id")
    private String mAdvId;

    @Expose
    @SerializedName("cpack")
    private String mCpack;

    @Expose
    @SerializedName("title")
    private String mAdvTittle;

    @Expose
    @SerializedName("url")
    private String mActionUrl;

    /**
     * Stays null when the image key is absent from the JSON.
     */
    @Expose
    @SerializedName("image")
    private List<String> mImage;

    /**
     * Gson leaves both times at 0 when their keys are missing.
     */
    @Expose
    @SerializedName("begin_time")
    private long mBeginTime;

    @Expose
    @SerializedName("end_time")
    private long mEndTime;
    public String getAdvId() {
        return mAdvId;
    }

    public String getCpack() {
        return mCpack;
    }

    public String getAdvTittle() {
        return mAdvTittle;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public List<String> getImage() {
        return mImage;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
