/*
 * Reports a tap on a video's download control as action "14", content type "01" and download
 * status "6". The factory fixes those three codes and forwards the rest to the public constructor.
 * The constructor also keeps the caller's relevant key, which is used only by getReportKey.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoDownloadClickReport extends ReportItem {

    private static final String VTYPE = "01";

    /**
     * Every report from the factory carries this status; VideoDownloadStatusReport uses "0" to "5"
     * for download outcomes under the same downsta key.
     */
    private static final String DOWNSTA = "6";


    @Expose
    @SerializedName("cid")
    private String mChannelID;
    @Expose
    @SerializedName("vid")
    private String mVideoID;
    @Expose
    @SerializedName("cpack")
    private String mCPack;

    @Expose
    @SerializedName("downsta")
    private String mDownSta;
    /**
     * ReportKey使用的参数
     */
    public transient String mRelaventKey;

    public static VideoDownloadClickReport createVideoDownloadClickRequest(String channelId, String position, String vID, String cPack, String releventKey, String upack) {
        return new VideoDownloadClickReport("14", channelId, vID, cPack, position, releventKey, VTYPE, DOWNSTA,upack);
    }

    public VideoDownloadClickReport(String action, String channelId, String videoID, String cPack, String position, String releventKey, String vtype, String downsta,String upack) {
        mVType = vtype;
        mDownSta = downsta;
        mAction = action;
        mChannelID = channelId;
        mVideoID = videoID;
        mCPack = cPack;
        mPosition = position;
        mRelaventKey = releventKey;
        mUPack = upack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        // Null parts become empty strings, so channel "5", position "3", video "v9" and key "k"
        // give "video_download53v9k".
        return new StringBuilder("video_download")
                .append(mChannelID==null?"":mChannelID)
                .append(mPosition==null?"":mPosition)
                .append(mVideoID==null?"":mVideoID)
                .append(mRelaventKey==null?"":mRelaventKey)
                .toString();
    }
}
