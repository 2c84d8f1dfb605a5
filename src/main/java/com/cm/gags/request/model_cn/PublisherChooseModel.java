package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the publisher picker: a title and the users under it.
 */
public class PublisherChooseModel {
    @Expose
    @SerializedName("title")
    private String mTitle;

    /**
     * Parsed through UserInfoAdapter, as every UserInfo is. Null when "vdata" is absent.
     */
    @Expose
    @SerializedName("vdata")
    private List<UserInfo> mVData;

    public String getTitle() {
        return mTitle;
    }

    public List<UserInfo> getVData() {
        return mVData;
    }
}
