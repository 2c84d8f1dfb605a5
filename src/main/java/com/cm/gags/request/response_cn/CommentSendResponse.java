package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a published comment: the id the server gave it.
 */
public class CommentSendResponse extends BaseResponse {
    private CommentSendResult data;

    public CommentSendResult getData() {
        return data;
    }

    public static class CommentSendResult {
        @Expose
        @SerializedName("cid")
        private String mCid;

        public String getCid() {
            return mCid;
        }
    }
}
