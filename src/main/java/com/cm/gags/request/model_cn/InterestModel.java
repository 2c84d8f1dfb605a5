package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One interest tag of the tribe page. Tags of one group share a color; is_save marks the ones the
 * user saved before.
 */
public class InterestModel {
    @Expose
    @SerializedName("tid")
    private String mId;

    @Expose
    @SerializedName("title")
    private String mTitle;

    /**
     * A color string that Color.parseColor reads, e.g. "#ff5a5f".
     */
    @Expose
    @SerializedName("color")
    private String mColor;

    /**
     * Only 1 reads as saved.
     */
    @Expose
    @SerializedName("is_save")
    private int mSave;

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getColor() {
        return mColor;
    }

    public boolean isSave() {
        return mSave == 1;
    }
}
