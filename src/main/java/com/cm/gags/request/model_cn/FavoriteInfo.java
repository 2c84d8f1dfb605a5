package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One favorite tag: its id and the name shown on the tag.
 */
public class FavoriteInfo {
    @Expose
    @SerializedName("tid")
    private String mId;

    @Expose
    @SerializedName("name")
    private String mName;

    public FavoriteInfo(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
