/*
 * Reports video upload events, all with action "18" and content type "01", with the event kind in
 * upsta. Click factories send upsta "6", a fixed position for each entry point and empty ids.
 * State factories use position "49" and take the state code from the caller. The shorter state
 * overloads fill the missing vid, status code, error code and message with empty strings, and all
 * of them end in the five-argument version.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoUploadReport extends ReportItem {

    /**
     * 成功
     */
    public static final String UPLOAD_SUCCESS = "0";

    /**
     * 由于用户切换到移动网络取消上传
     */
    public static final String UPLOAD_MOBILE_NET_CANCE = "1";

    /**
     * 上传过程中无网络
     */
    public static final String UPLOAD_NO_INTERNET = "2";

    /**
     * 其他未知错误
     */
    public static final String UPLOAD_OTHER_UNKNOW_ERROR = "4";

    /**
     * 来自客户端，上传冲突
     */
    public static final String UPLOAD_CONFLICT = "5";

    /**
     * 点击上传按钮
     */
    public static final String UPLOAD_CLICK_BUTTON = "6";


    /**
     * 图集选择错误
     */
    public static final String UPLOAD_PIC_ERROR = "7";


    /**
     * 视频选择错误
     */
    public static final String UPLOAD_VIDEO_ERROR = "8";

    /**
     * 服务器上传错误
     */
    public static final String UPLOAD_SEVER_ERROR = "9";

    @Expose
    @SerializedName("vid")
    private String mVideoID;

    @Expose
    @SerializedName("errormessage")
    private String mErrorMessage;//出错信息描述

    @Expose
    @SerializedName("errorcode")
    private String mErrorCode;//错误码 一般是视频或者服务器的错误码

    @Expose
    @SerializedName("upsta")
    private String mUpSta;

    @Expose
    @SerializedName("statescode")
    private String mStatesCode;//一般是 图集、视频、服务器 发的错误码


    public static VideoUploadReport createVideoUploadClickRequest() {

        // This entry point uses position "10"; no video exists yet, so the id and error fields are
        // empty.
        return new VideoUploadReport(UPLOAD_CLICK_BUTTON, "10", "18",
                "01", "", "", "", "");
    }


    /**
     * 点击上传按钮
     */
    public static VideoUploadReport createVideoUploadClickRequest02() {
        // Same as the first click report except for position "48".
        return new VideoUploadReport(UPLOAD_CLICK_BUTTON, "48", "18",
                "01", "", "", "", "");
    }


    /**
     * 点击上传按钮(专辑)
     */
    public static VideoUploadReport createVideoUploadSpecialClickRequest() {
        // The album entry point uses position "22".
        return new VideoUploadReport(UPLOAD_CLICK_BUTTON, "22", "18",
                "01", "", "", "", "");
    }


    public static VideoUploadReport createVideoUploadStateRequest(String state, String vid) {
        // For a state with a known video id but no status code, error code or message.
        return createVideoUploadStateRequest(state, vid, "", "", "");
    }

    public static VideoUploadReport createVideoUploadStateRequest(String state) {
        // State only, so UPLOAD_NO_INTERNET gives upsta "2" with every other field empty.
        return createVideoUploadStateRequest(state, "", "", "", "");
    }

    public static VideoUploadReport createVideoUploadStateRequest(String state, String statesCode, String errorCode,
                                                                  String errorInfo) {
        // For errors reported before a video id exists, so it passes an empty vid.
        return createVideoUploadStateRequest(state, "", statesCode, errorCode, errorInfo);
    }

    public static VideoUploadReport createVideoUploadStateRequest(String state, String vid, String statesCode, String errorCode,
                                                                  String errorInfo) {
        // Every state report uses position "49", whichever overload was called.
        return new VideoUploadReport(state, "49", "18",
                "01", vid, statesCode, errorCode, errorInfo);
    }


    /**
     * The order is upsta, position, action and vtype, then vid, status code, error code and
     * message; the factories pass "18" as action and "01" as vtype.
     */
    public VideoUploadReport(String upsta, String position, String action, String vtype, String vid, String statesCode, String errorcode, String message) {
        mVType = vtype;
        mAction = action;
        mPosition = position;
        mUpSta = upsta;
        mVideoID = vid;
        mStatesCode = statesCode;
        mErrorCode = errorcode;
        mErrorMessage = message;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        return null;
    }
}
