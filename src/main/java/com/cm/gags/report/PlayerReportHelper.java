/*
 * Tracks the timing of one video's playback and turns player lifecycle callbacks into PlayerReport
 * items for ReportMan. onStartLoading, onPrepared and onRestart stamp wall-clock times. onPause,
 * onStop, onComplete, onError and maxWindowOrMinWindowReport call report, which works out the load
 * and play times, picks a status, sends the item at once, and resets the stamps so the next
 * stretch is measured from scratch. Play time is counted only after onPrepared or onRestart has
 * set a start time. reportStart separately queues a StartVideoReport.
 */
package com.cm.gags.report;

import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

public class PlayerReportHelper {
    private String mAction;
    private String mPosition;
    private String mWindow;
    /**
     * A value of -1 means "not stamped". After each report that is sent, all three stamps are set
     * back to -1.
     */
    private long mStartLoadingTime = -1;
    private long mPreparedTime = -1;
    private long mStartPlaying = -1;
    private ChannelVideoInfo mVideoInfo;
    private boolean mAutoPlay;
    private String mSourceUrl = null;
    /**
     * Stays -1 until setVideoDuration gets a non-negative value; while it is -1, report skips the
     * percentage calculation.
     */
    private int mDuration = -1;
    private String mChannelID = "";

    public static PlayerReportHelper create(String position, ChannelVideoInfo videoInfo, String window) {
        // Every helper gets ACTION_VIDEO_PLAY_DURATION as its action.
        return new PlayerReportHelper(ReportConst.ACTION_VIDEO_PLAY_DURATION, position, videoInfo, window);
    }

    private PlayerReportHelper(String action, String position, ChannelVideoInfo videoInfo, String window) {
        this.mAction = action;
        this.mPosition = position;
        this.mVideoInfo = videoInfo;
        this.mWindow = window;
    }

    public String getWindow() {
        return mWindow;
    }

    public void setWindow(String window) {
        this.mWindow = window;
    }

    public void setChannelID(String channelID) {
        this.mChannelID = channelID;
    }

    /**
     * Negative durations are ignored, so the previous value is kept.
     */
    public void setVideoDuration(int duration) {
        if (duration >= 0) {
            this.mDuration = duration;
        }
    }

    public void setSourceUrl(String url) {
        this.mSourceUrl = url;
    }

    public void setAutoPlay(boolean auto) {
        this.mAutoPlay = auto;
    }

    /**
     * position is compared with mDuration in report to work out how far playback got.
     */
    public void onPause(int position, String ss) {
        this.mSourceUrl = ss;
        report(0, false, position);
    }


    public void onStop(int position, String ss) {

        this.mSourceUrl = ss;
        report(0, false, position);
    }

    public void onComplete() {
        // A position of -1 skips the percentage branch; finishReport alone sets the percentage to
        // 100.
        report(0, true, -1);
    }

    public void onError(int what, int extra) {
        // extra is not used. what -2 maps to the parse-fail status, and a what of 0 is handled as
        // no error at all.
        report(what, false, -1);
    }

    public void onRestart() {
        // Only the play start is reset. With the load stamps at -1 after an earlier report, the
        // next report has a load time of 0 unless onStartLoading and onPrepared run again.
        mStartPlaying = System.currentTimeMillis();
    }

    public void onStartLoading() {
        mStartLoadingTime = System.currentTimeMillis();
    }

    public void onPrepared() {
        mPreparedTime = System.currentTimeMillis();
        // Playback is taken to start the moment the player is prepared.
        mStartPlaying = mPreparedTime;
    }
    public void maxWindowOrMinWindowReport(int position, String ss){
        this.mSourceUrl = ss;
        report(0, false, position);
    }

    private void report(int error, boolean finishReport, int maxPosition) {
        Log.d("maxpos","maxpos = "+maxPosition);
        int dt = 0;
        // Example: loading stamped at 1000 and prepared at 1800 gives dt = 800. dt is measured to
        // mStartPlaying, so a later onRestart changes it.
        if (mStartLoadingTime != -1 && mPreparedTime != -1) {
            if (mPreparedTime - mStartLoadingTime > 0) {
                dt = (int) (mStartPlaying - mStartLoadingTime);
            }
        }

        int playtime = 0;
        if (mStartPlaying != -1) {
            // Example: prepared at 1800 and paused at 6800 gives a play time of 5000.
            playtime = (int) (System.currentTimeMillis() - mStartPlaying);
        }

        // With nothing measured and no error, nothing is sent and the stamps are kept.
        if(dt == 0 && playtime == 0 && error == 0){
            return;
        }

        String status;
        // Always 0, so the load percentage is always sent as "0".
        int extra = 0;
        if (error != 0) {
            if (error == -2) {
                status = ReportConst.PLAYER_STATUS_PARSE_FAIL;
            } else {
                status = ReportConst.PLAYER_STATUS_UNKNOWN_FAILED;
            }
        }else{
            if (!finishReport) {
                status = ReportConst.PLAYER_STATUS_NOT_REACH_END;
            }else {
                status = ReportConst.PLAYER_STATUS_COMPLETE;
            }
        }

        // A missing video info drops the report without resetting the stamps.
        if (mVideoInfo == null) {
            return;
        }
        PlayerReport report = PlayerReport.create(mAction, mPosition, mVideoInfo.getVideoID(), mAutoPlay, status, dt, extra, playtime, mDuration, mSourceUrl, mVideoInfo.getCPack(), mVideoInfo.getUpack(), mWindow, mVideoInfo.getAlbumID());
        if (!TextUtils.isEmpty(mChannelID)) {
            report.setChannelID(mChannelID);
        }

        // Example: with a duration of 60000, a position of 30000 gives 50, and a position of 59700
        // (within 500 of the end) gives 100.
        if (error == 0 && !finishReport && mDuration != -1 && maxPosition > 0) {
            if (mDuration - maxPosition < 500 || maxPosition > mDuration) {
                maxPosition = 100;
            } else {
                maxPosition = maxPosition * 100 / mDuration;
            }
            report.setCompletePercent(maxPosition);
        } else if (finishReport) {
            report.setCompletePercent(100);
        }

        // Passing true makes ReportMan flush its whole queue right after adding this item.
        ReportMan.getInstance().report(report, true);
        // The stamps are reset so this stretch isn't counted again in the next report.
        mStartLoadingTime = -1;
        mStartPlaying = -1;
        mPreparedTime = -1;
    }

    public void reportStart() {
        String posi = this.mPosition;
        // When the action is "420" or "410", the position is replaced by "24" or "21"; otherwise
        // the constructor's position is used.
        if(mAction.equals("420")){
            posi = "24";
        }else if(mAction.equals("410")){
            posi = "21";
        }


        if (mVideoInfo == null) {
            return;
        }
        // The channel id is "" unless setChannelID was called.
        StartVideoReport startVideoReport = StartVideoReport.createPlayReportRequest(posi, mChannelID, mVideoInfo.getVideoID(), mVideoInfo.getCPack(), mAutoPlay, mVideoInfo.getUpack());
        // Sent without the immediate flag, so it waits in the queue until the next flush.
        ReportMan.getInstance().report(startVideoReport);
    }
}
