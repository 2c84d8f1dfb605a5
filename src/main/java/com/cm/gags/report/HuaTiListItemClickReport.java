/*
 * A list-item click report: the only way to create one is the static factory, which fixes action
 * "2" and vtype "02" and passes position, album id, cpack and upack through to inherited and local
 * fields. toJsonString serializes it through the inherited getJsonString, with the two fields
 * declared here written under the abid and cpack keys.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HuaTiListItemClickReport extends ReportItem {

    @Expose
    @SerializedName("abid")
    private String mAlbumID;

    @Expose
    @SerializedName("cpack")
    private String mCPack;

    public static HuaTiListItemClickReport createHuaTiListItemClickReport(String position, String abid, String cpack, String upack) {
        return new HuaTiListItemClickReport("2", position, "02", abid, cpack, upack);
    }

    private HuaTiListItemClickReport(String action, String position, String vtype, String albumID, String cPack, String uPack) {
        super();
        this.mAction = action;
        this.mPosition = position;
        this.mVType = vtype;
        this.mAlbumID = albumID;
        this.mCPack = cPack;
        this.mUPack = uPack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        // Returns null as its key, unlike the show report, which builds a key from album id and
        // position.
        return null;
    }

}
