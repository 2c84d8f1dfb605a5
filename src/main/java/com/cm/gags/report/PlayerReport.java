/*
 * Holds one playback report. The constructor turns timing ints and the autoplay flag into strings,
 * clamps negative load and play values to 0, and records the version reported by the video parser
 * plugin. In the shown code PlayerReportHelper builds it through create, may add a channel id and
 * a completion percent, and passes it to ReportMan. Its report key is empty, so ReportMan never
 * drops one of these as a repeat.
 */
package com.cm.gags.report;

import com.cm.gags.plugin.pluginitems.Plugin_VideoParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerReport extends ReportItem {
    /**
     * These window values are passed as create's window argument and sent under the key "window".
     */
    public static final String LIST_WINDOW = "1";
    public static final String VIDEO_DETAIL_WINDOW = "2";
    public static final String SMALL_WINDOW = "3";
    public static final String FULL_SCREEN_WINDOW = "4";
    public static final String EXPLORE_WINDOW = "5";

    @Expose
    @SerializedName("rurl")
    private String mSourceUrl;

    @Expose
    @SerializedName("cpack")
    private String mCPack;

    @Expose
    @SerializedName("vid")
    private String mVideoID;

    @Expose
    @SerializedName("cid")
    private String mChannelID;

    @Expose
    @SerializedName("auto")
    private String mAutoPlay;

    @Expose
    @SerializedName("status")
    private String mStatus;

    @Expose
    @SerializedName("dtime")
    private String mLoadingDuration;

    @Expose
    @SerializedName("dpct")
    private String mLoadingPercent;

    @Expose
    @SerializedName("ptime")
    private String mPlayDuration;

    /**
     * Stays "0" unless setCompletePercent is called, which happens for error reports or when no
     * usable position is known.
     */
    @Expose
    @SerializedName("spct")
    private String mCompletePercent = "0";

    @Expose
    @SerializedName("rdut")
    private String mRealDuration;

    /**
     * Overwritten in every constructor call with the plugin's version.
     */
    @Expose
    @SerializedName("jsver")
    private String mParseVer = "";
    /**
     * 1:VideoList, FeedHot 2:videoDetail 3:videoSmall 4:full-screen
     */
    @Expose
    @SerializedName("window")
    private String mWindow;//1:List 2:Detail 3:small-window 4:full-screen

    @Expose
    @SerializedName("abid")
    private String mAbID;

    /**
     * @param status   -- one of {@link ReportConst#PLAYER_STATUS_COMPLETE},{@link ReportConst#PLAYER_STATUS_NOT_REACH_END}...
     * @param loadTime it will be ignored if set value < 0
     * @param loadPct  it will be ignored if set value < 0
     * @param playTime it will be ignored if set value < 0
     */
    public static PlayerReport create(String action, String position, String videoId, boolean auto, String status, int loadTime, int loadPct, int playTime, int realTime, String url, String cPack, String uPack, String window, String abId) {
        // Passes straight through to the private constructor with no checks of its own.
        return new PlayerReport(action, position, videoId, auto, status, loadTime, loadPct, playTime, realTime, url, cPack, uPack, window, abId);
    }

    private PlayerReport(String action, String position, String videoId, boolean auto, String status, int loadTime, int loadPct, int playTime, int realTime, String url, String cPack, String uPack, String window, String abId) {
        this.mAction = action;
        this.mPosition = position;
        this.mVideoID = videoId;
        // The flag is sent as "1" or "0" rather than as a JSON boolean.
        this.mAutoPlay = auto ? "1" : "0";
        this.mStatus = status;
        // Negative values become "0"; for example loadTime -5 is sent as "0". realTime is not
        // clamped, so the helper's default duration of -1 is sent as "-1".
        this.mLoadingDuration = String.valueOf(loadTime < 0 ? 0 : loadTime);
        this.mLoadingPercent = String.valueOf(loadPct < 0 ? 0 : loadPct);
        this.mPlayDuration = String.valueOf(playTime < 0 ? 0 : playTime);
        this.mCPack = cPack;
        this.mSourceUrl = url;
        this.mRealDuration = String.valueOf(realTime);
        // uPack is stored in the inherited mUPack field.
        this.mUPack = uPack;
        this.mWindow = window;
        this.mAbID = abId;
        // A new plugin instance is made for each report, only to read its version.
        Plugin_VideoParser p = new Plugin_VideoParser();
        this.mParseVer = p.getVersion();
    }

    /**
     * @param percent value range [-1, 100]
     */
    public void setCompletePercent(int percent) {
        // Values above 100 become 100 and negative values become -1; for example 130 gives "100",
        // -7 gives "-1", and 0 to 100 pass through unchanged.
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = -1;
        }

        this.mCompletePercent = String.valueOf(percent);
    }

    public void setChannelID(String cid) {
        mChannelID = cid;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    //唯一id
    @Override
    public String getReportKey() {
        // The empty key makes ReportMan's isEmpty check accept every instance.
        return "";
    }

}
