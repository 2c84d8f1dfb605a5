/*
 * Reports the outcome of a video download as action "14" and content type "01", with the outcome
 * in the downsta field. The status constants give the downsta codes "0" to "5". The factory fixes
 * action and type and passes the rest to the public constructor.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 视频下载结果上传给后台统计。
 */
public class VideoDownloadStatusReport extends ReportItem {

    /**
     * 下载成功（相当于点击下载成功）<br>
     * 对应 sta 状态码 0
     */
    public static final String DOWNLOAD_SUCCESS = "0";
    /**
     * 下载过程中用户切换到移动网络取消下载<br>
     * 对应 sta 状态码 1
     */
    public static final String DOWNLOAD_MOBILE_NET_CANCE = "1";
    /**
     * 下载过程中无网络<br>
     * 对应 sta 状态码 2
     */
    public static final String DOWNLOADING_NO_INTERNET = "2";
    /**
     * 本地无存储空间<br>
     * 对应 sta 状态码 3
     */
    public static final String NO_STORAGE = "3";
    /**
     * 其他未知错误<br>
     * 对应 sta 状态码 4
     */
    public static final String OTHER_UNKNOW = "4";
    /**
     * 来自客户端， 下载冲突 <br>
     * 对应 sta 状态码 5
     */
    public static final String DOWNLOAD_CONFLICT = "5";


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


    public static VideoDownloadStatusReport createVideoDownloadStatusRequest(String vid, String downsta, String cPack, String channleID, String position,String upack) {

        // Action "14" is shared with VideoDownloadClickReport; the two are told apart by downsta,
        // which is "6" for a click.
        return new VideoDownloadStatusReport(vid, downsta, cPack, channleID, position, "14", "01",upack);
    }

    public VideoDownloadStatusReport(String vid, String downsta, String cPack, String channleID, String position, String action, String vtype,String upack) {
        mVType = vtype;
        mAction = action;
        mPosition = position;
        mChannelID = channleID;
        mVideoID = vid;
        mCPack = cPack;
        mDownSta = downsta;
        mUPack = upack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        // Status reports supply no report key and return null.
        return null;
    }
}
