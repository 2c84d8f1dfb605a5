/*
 * Base for every report record: shared fields get short JSON keys, and subclasses supply the JSON
 * form and the key ReportMan uses to drop repeats. The timestamp is taken once, when the record is
 * created.
 */
package com.cm.gags.report;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class ReportItem {
    @Expose
    @SerializedName("ac")
    protected String mAction;

    @Expose
    @SerializedName("tid")
    protected String mTagID;

    @Expose
    @SerializedName("pos")
    protected String mPosition;

    @Expose
    @SerializedName("vtype")
    protected String mVType;

    @Expose
    @SerializedName("ctime")
    protected int mTime = (int) (System.currentTimeMillis() / 1000);

    @Expose
    @SerializedName("upack")
    protected String mUPack;

    protected ReportItem() {
    }

    public abstract String toJsonString();
    public abstract String getReportKey();

    public String getJsonString(Object object){
        // A default Gson ignores @Expose and leaves out null fields, so fields never set, such as
        // mTagID, are missing from the JSON.
        return new Gson().toJson(object);
    }


}
