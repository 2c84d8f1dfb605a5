/*
 * A list-show report that mirrors the click report but uses action "1": the static factory fixes
 * action and vtype "02", the private constructor stores the rest, and toJsonString writes it
 * through the inherited getJsonString. Unlike the click report, it also derives a report key from
 * the album id and position.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HuaTiListShowReport extends ReportItem {

    @Expose
    @SerializedName("abid")
    private String mAlbumID;

    @Expose
    @SerializedName("cpack")
    private String mCPack;

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    public static HuaTiListShowReport createHuaTiListReport(String position, String abid, String cpack, String upack) {
        return new HuaTiListShowReport("1", position, "02", abid, cpack, upack);
    }

    private HuaTiListShowReport(String action, String position, String vtype, String albumID, String cPack, String uPack) {
        super();
        this.mAction = action;
        this.mPosition = position;
        this.mVType = vtype;
        this.mAlbumID = albumID;
        this.mCPack = cPack;
        this.mUPack = uPack;
    }

    @Override
    public String getReportKey() {
        // Null parts become empty strings; for album id "a7" and position "3" the key is
        // "huati_list_show_a73", and with both null it is just "huati_list_show_".
        return new StringBuilder("huati_list_show_").append(mAlbumID == null ? "" : mAlbumID).append(mPosition == null ? "" : mPosition)
                .toString();
    }

}
