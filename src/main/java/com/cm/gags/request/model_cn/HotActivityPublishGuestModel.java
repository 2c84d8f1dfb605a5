/*
 * Gson-mapped card data holding an image URL list, a topic, a title, a cpack and an upcard ID,
 * read through getters only; any field missing from the JSON stays null.
 */
package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotActivityPublishGuestModel {
    @Expose
    @SerializedName("image")
    private List<String> mImages;

    @Expose
    @SerializedName("topic")
    private String mTopic;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("cpack")
    private String mCPack;

    @Expose
    @SerializedName("upcard_id")
    private String mUpcardID;

    /**
     * Returns the parsed list itself, or null when the image key was absent.
     */
    public List<String> getmImages() {
        return mImages;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmUpcardID() {
        return mUpcardID;
    }

    public String getmCPack() {
        return mCPack;
    }

    public String getmTopic() {
        return mTopic;
    }
}
