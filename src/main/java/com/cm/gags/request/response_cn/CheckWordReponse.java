package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of the sensitive-word check of a text.
 */
public class CheckWordReponse extends BaseResponse {
    private CheckWordResult data;

    /**
     * Null when the reply has no "data".
     */
    public CheckWordResult getData() {
        return data;
    }

    public static class CheckWordResult {
        /**
         * 1 when the text passed, 0 when it holds a blocked word.
         */
        @Expose
        @SerializedName("pass")
        private int mPass;

        public int getPass() {
            return mPass;
        }
    }
}
