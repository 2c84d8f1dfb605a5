/*
 * Builds share-event reports with action "9". Four factory methods fill the private constructor,
 * which sets this class's JSON-named fields and the inherited action, position, content-type and
 * upack fields. toJsonString hands the object to the inherited getJsonString. Each factory sets
 * only the id that matches what was shared and passes empty strings for the rest, with content
 * type "01" for videos, "02" for albums and "08" for publishers.
 */
package com.cm.gags.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareReport extends ReportItem {

    /**
     * These values go into the button field and name the share target the user chose.
     */
    public static final String BUTTON_MOMENTS = "moments";//朋友圈
    public static final String BUTTON_QQ = "qq";//Q好友
    public static final String BUTTON_WECHAT = "wechat";//微信好友
    public static final String BUTTON_QZONE = "qzone";//空间
    public static final String BUTTON_WWIBO = "weibo";//微博

    public static final String TYPE_SHARE_VIDEO = "video";
    public static final String TYPE_SHARE_SPECIAL = "special";
    public static final String TYPE_SHARE_PUBLISHER = "publisher";

    @Expose
    @SerializedName("cid")
    private String mChannelID;
    @Expose
    @SerializedName("vid")
    private String mVid;
    @Expose
    @SerializedName("abid")
    private String mAbid;
    @Expose
    @SerializedName("pid")
    private String mPid;
    @Expose
    @SerializedName("button")
    private String mButton;
    @Expose
    @SerializedName("cpack")
    private String mCpack;

    /**
     * 创建视频的上传
     *
     * @param vID     视频id
     * @param channel 当前的channel
     * @param button  按钮
     * @param pos     当前入口
     */
    public static ShareReport createShareVideoReport(String pos, String channel, String vID, String button, String cPack,String upack) {
        // 当前的视频的话：vid shareB [abid pid]为空 vtype=01
        return new ShareReport("9", pos, channel, vID, "", "", button, cPack, "01",upack);
    }

    /**
     * 专辑上传
     *
     * @param pos    当前入口
     * @param abid   专辑ID
     * @param button 按钮
     */
    public static ShareReport createShareSpecial(String pos, String abid, String button,String upack) {
        // Album share: only abid is set, while channel, video, publisher and cpack stay empty and
        // vtype is "02".
        return new ShareReport("9", pos, "", "", abid, "", button, "", "02",upack);
    }

    public static ShareReport createSharePublisher(String pos, String pid,String button,String upack) {
        // Publisher share: only pid is set, with vtype "08".
        return new ShareReport("9", pos, "", "", "", pid, button, "", "08",upack);
    }

    /**
     * 上传我选择的publisher
     */
    public static ShareReport createChooseSharePublisher(String button){
        // Position is fixed at "48" and upack is empty, so only the button varies; vtype is "01",
        // the same as a video share.
        return new ShareReport("9", "48", "", "", "","", button, "", "01","");
    }

    //在这里进行分享的参数上传
    private ShareReport(String action, String pos, String channel, String vID, String abid, String pid, String button, String cPack, String vtype ,String upack) {
        mAction = action;
        mPosition = pos;
        mVType = vtype;
        mCpack = cPack;
        mChannelID = channel;
        mVid = vID;
        mAbid = abid;

        mPid = pid;
        mButton = button;
        mUPack = upack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        // Share reports supply no report key and return null.
        return null;
    }
}
