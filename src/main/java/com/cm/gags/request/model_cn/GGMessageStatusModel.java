/*
 * Carries the new_count value from a Gson-parsed status response; getNewCount returns it, 0 when
 * the field is absent.
 */
package com.cm.gags.request.model_cn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GGMessageStatusModel {

    /**
     * new_count : int 消息未读个数
     */

    @Expose
    @SerializedName("new_count")
    int mNewCount;

    public GGMessageStatusModel() {
    }

    public int getNewCount() {
        return mNewCount;
    }
}
