/*
 * Reports the start of video playback with action "2" and content type "01". Two factories cover a
 * first play and a play started from a list click, and both go through the private constructor.
 * The constructor turns the two booleans into "1" or "0" strings for the auto and click fields.
 * getReportKey builds a key from channel, the caller-set mRelaventKey and the video id.
 */
package com.cm.gags.report;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartVideoReport extends ReportItem {
    /**
     * 表示是否是自动播放到下一个视频
     * 1表示自动播放（视频自动播放完毕后），0表示手动播放（用户选择）
     */
    public static final String AUTO_PLAY_NEXT = "1";
    public static final String CLICK_PLAY_NEXT = "0";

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
    @SerializedName("next")
    private String mNext;
    @Expose
    @SerializedName("auto")
    private String mAuto;
    @Expose
    @SerializedName("click")
    private String mIsClick;
    @Expose
    @SerializedName("abid")
    private String mAbid;

    public transient String mRelaventKey;

    /**
     * 开始播放首次视频需要的参数
     */
    public static StartVideoReport createPlayReportRequest(String pos, String channel, String vID, String cPack, boolean isAutoPlay,String upack) {

        // First play: the click flag is false, and there is no album id or next value.
        return new StartVideoReport(pos, channel, vID, cPack,isAutoPlay, false, "", "01", "",upack);
    }

    /**
     * 列表点击以后开始播放需要的参数
     */
    public static StartVideoReport createListClickRequest(String pos, String channel, String vID, String cPack, String abid,String next,String upack,boolean isAutoPlay) {

        // List click: the click flag is true, and the album id and next value pass through; the
        // argument order differs from the constructor's.
        return new StartVideoReport(pos, channel, vID, cPack, isAutoPlay,true, abid, "01",next,upack);
    }

    private StartVideoReport(String pos, String channel, String vID, String cPack, boolean isAutoPlay, boolean isClick, String abid, String vType, String next,String upack) {
        mAction = "2";
        mVType = vType;
        mPosition = pos;
        mChannelID = channel;
        mVideoID = vID;
        mCPack = cPack;
        mNext = next;
        mAbid = abid;
        mUPack = upack;

        // True gives "1" and false gives "0"; the click flag reuses the same two strings.
        mAuto = (isAutoPlay ? AUTO_PLAY_NEXT : CLICK_PLAY_NEXT);
        mIsClick = (isClick ? AUTO_PLAY_NEXT : CLICK_PLAY_NEXT);
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        // Channel "5", relevant key "r" and video "v9" give "start5rv9"; empty parts are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("start");
        if (!TextUtils.isEmpty(mChannelID)) {
            builder.append(mChannelID);
        }
        if (!TextUtils.isEmpty(mRelaventKey)) {
            builder.append(mRelaventKey);
        }
        if (!TextUtils.isEmpty(mVideoID)) {
            builder.append(mVideoID);
        }
        return builder.toString();
    }
}
