/*
 * Records the outcome of a request: the action, a ret code and the duration, sent as strings. Its
 * key is empty, so ReportMan never drops one as a repeat.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestReport extends ReportItem {
    /**
     * These match ReportConst's REQUEST_ERR_ values but are declared on their own.
     */
    public static final String RET_ERR_TIMEOUT = "10";
    public static final String RET_SUCC = "1";
    public static final String RET_ERR_OTHER = "99";

    @Expose
    @SerializedName("rtime")
    private String mDuration;

    @Expose
    @SerializedName("ret")
    private String mRet;

    public RequestReport(String action, String ret, int duration){
        this.mAction = action;
        this.mRet = ret;
        this.mDuration = String.valueOf(duration);
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }
    //self id
    @Override
    public String getReportKey() {
        return "";
    }
}
