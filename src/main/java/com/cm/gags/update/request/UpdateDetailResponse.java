/*
 * Holds the update-detail reply, with JSON keys mapped to fields through Gson annotations. The
 * server's "error" text alone decides success, and the fixed return code plays no part.
 */
package com.cm.gags.update.request;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateDetailResponse extends BaseResponse{

    @Expose
    @SerializedName("error")
    public String mError;

    @Expose
    @SerializedName("lan")
    public String mLan;

    @Expose
    @SerializedName("aid")
    public String mAid;

    @Expose
    @SerializedName("count")
    public int mCount;

    @Expose
    @SerializedName("mcc")
    public String mMCC;

    @Expose
    @SerializedName("channel")
    public String mChannel;

    @Expose
    @SerializedName("pkg")
    public String mPkg;

    @Expose
    @SerializedName("version")
    public String mVer;

    /**
     * Has no annotations, so its JSON key is the field name "data" itself.
     */
    public List<UpdateItem> data;

    /**
     * Succeeds only when "error" is exactly "0"; a missing, null or empty error counts as failure.
     */
    @Override
    public boolean isSucc(){
       return TextUtils.isEmpty(mError) ? false : mError.equals("0");
    }

    /**
     * Always 0, so callers must rely on isSucc to tell success from failure.
     */
    @Override
    public int getRet() {
        return 0;
    }
}
