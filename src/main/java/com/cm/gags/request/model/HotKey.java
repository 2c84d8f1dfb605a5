/*
 * Java-serializable hot keyword model whose id, word, url and color fields are mapped by Gson.
 */
package com.cm.gags.request.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotKey implements Serializable{
    @Expose
    @SerializedName("id")
    private String mID;

    @Expose
    @SerializedName("word")
    private String mKeyword;

    @Expose
    @SerializedName("url")
    private String mUrl;

    @Expose
    @SerializedName("color")
    private String mColor;

    /**
     * Sets only id and keyword; url and color stay null unless Gson fills them.
     */
    public HotKey(String mID, String mKeyword) {
        this.mID = mID;
        this.mKeyword = mKeyword;
    }

    public String getID() {
        return mID;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getColor() {
        return mColor;
    }


    /**
     * String conversion yields the keyword itself, or null when it is unset.
     */
    @Override
    public String toString() {
        return mKeyword;
    }
}
