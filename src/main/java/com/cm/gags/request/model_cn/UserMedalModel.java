package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One medal of a user, from the user's "medal" array. Serializable because UserInfo is.
 */
public class UserMedalModel implements Serializable {
    @Expose
    @SerializedName("icon")
    private String mMedalIcon;

    public String getMedalIcon() {
        return mMedalIcon;
    }
}
