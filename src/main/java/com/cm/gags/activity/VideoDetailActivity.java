/*
 * Opens the video detail screen from several launch points, then hands the video to a controller
 * that also supplies the content view. The static launchers put into the intent either a
 * serialized ChannelVideoInfo or a bare id (plain or third-party), plus origin extras. onCreate
 * reads these back in that priority and calls loadVideoWithOptions. The two launchers that take a
 * String position also report action 108 with a mapped pos code. A static tag set by those
 * launchers lasts until finish(), which uses it to decide whether to call hideInlinePlayer before
 * clearing it.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.CommentData;
import com.cm.gags.stats.ReportManager;

public class VideoDetailActivity extends BaseActivity {
    /**
     * Static; set by a launch from position 24, then read and cleared by finish().
     */
    private static String sourceTag;
    private final String defaultId = "0";
    /**
     * Set in onCreate from the video_info extra. It is null when the screen was launched by id,
     * and then finish() never calls hideInlinePlayer.
     */
    ChannelVideoInfo videoInfo;

    /**
     * Valid means non-null with a non-empty id and url. Launchers that check this start nothing
     * for an invalid item, so a tap on such an item does nothing.
     */
    public static boolean isValidVideo(ChannelVideoInfo info) {
        return !(info == null || TextUtils.isEmpty(info.getVideoID()) || TextUtils.isEmpty(info.getUrl()));
    }

    /**
     * Carries the comment as a serializable extra and the origin as an int. No video_info is
     * present, so onCreate uses this int as the load origin and passes the comment to the
     * controller.
     */
    public static void startWithComment(Context context, String id, CommentData comment, int from) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("comment_replay", comment);
        intent.putExtra("video_detail_from", from);
        context.startActivity(intent);
    }

    /**
     * Only the id travels in the intent, so the detail screen loads by id with origin 1, the
     * default read in onCreate.
     */
    public static void startWithVideo(Context context, ChannelVideoInfo videoInfo, String from) {
        if (isValidVideo(videoInfo)) {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("id", videoInfo.getVideoID());
            context.startActivity(intent);
        }
    }

    public static void startById(Context context, String id, String name) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void startWithFrom(Context context, String id, String name, boolean from) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Uses third_start_id instead of id. onCreate falls back to it when id is empty and turns on
     * auto close for the controller.
     */
    public static void startThirdParty(Context context, String id, String name) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("third_start_id", id);
        context.startActivity(intent);
    }

    /**
     * The result arrives at the fragment with request code 101. pos must be non-null, and it is
     * mapped before reporting: "24" gives "402" and sets the static tag to explore, "25" or "27"
     * give "602", "21" gives "204", and anything else reports an empty pos.
     */
    public static void startFromFragmentForResult(Fragment fragment, ChannelVideoInfo videoInfo, boolean full_screen, String pos, boolean from) {
        if (isValidVideo(videoInfo)) {
            Intent intent = new Intent(fragment.getContext(), VideoDetailActivity.class);
            intent.putExtra("video_info", videoInfo);
            intent.putExtra("from", from);
            intent.putExtra("video_detail_from", pos);
            fragment.startActivityForResult(intent, 101);
            String ad_pos = "";
            if (pos.equals("24")) {
                ad_pos = "402";
                sourceTag = "explore";
            } else if (pos.equals("25") || pos.equals("27")) {
                ad_pos = "602";
            } else if (pos.equals("21")) {
                ad_pos = "204";
            }
            ReportManager.reportAction("ac", "108", "vid", videoInfo.getVideoID(), "pos", ad_pos);
        }
    }

    /**
     * The full_screen argument is passed on as the maybeResult flag. True therefore starts for
     * result 101 and false starts plainly. The validity check runs again inside the callee.
     */
    public static void startFromActivity(Activity activity, ChannelVideoInfo videoInfo, boolean full_screen, String pos) {
        if (isValidVideo(videoInfo)) {
            startFromActivityMaybeResult(activity, videoInfo, full_screen, pos, false);
        }
    }

    /**
     * Builds the same intent and does the same pos mapping as the fragment launcher. maybeResult
     * chooses between startActivityForResult with code 101 and a plain start, and the report is
     * sent after the start call in both cases.
     */
    public static void startFromActivityMaybeResult(Activity activity, ChannelVideoInfo videoInfo, boolean maybeResult, String pos, boolean from) {
        if (isValidVideo(videoInfo)) {
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("video_info", videoInfo);
            intent.putExtra("from", from);
            intent.putExtra("video_detail_from", pos);
            if (maybeResult) {
                activity.startActivityForResult(intent, 101);
            } else {
                activity.startActivity(intent);
            }
            String ad_pos = "";
            if (pos.equals("24")) {
                ad_pos = "402";
                sourceTag = "explore";
            } else if (pos.equals("25") || pos.equals("27")) {
                ad_pos = "602";
            } else if (pos.equals("21")) {
                ad_pos = "204";
            }
            ReportManager.reportAction("ac", "108", "vid", videoInfo.getVideoID(), "pos", ad_pos);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.playerManager = new VideoDetailController(this);
        this.playerManager.setActivity(this);
        this.playerManager.setDraggableEnabled(false);
        // The controller supplies the whole content view, so it must exist before setContentView,
        // and dragging is switched off before the view is set.
        setContentView(this.playerManager.getDraggableView());
        Intent intent = getIntent();
        // The screen stays in portrait unless the intent carries full_screen as true.
        if (intent.getBooleanExtra("full_screen", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.videoInfo = (ChannelVideoInfo) intent.getSerializableExtra("video_info");
        getSwipeBackLayout().a(false);
        boolean from = getIntent().getBooleanExtra("from", false);
        String vid;
        // A full ChannelVideoInfo takes priority and loads by its id with origin 2. Otherwise the
        // id extra is used, then third_start_id. For example, startThirdParty leaves id null, so
        // TextUtils.isEmpty returns true, the third-party id loads and auto close is set.
        if (this.videoInfo != null && this.videoInfo.getVideoID() != null) {
            this.playerManager.loadVideoWithOptions(this.videoInfo.getVideoID(), true, true, null, 2, false, from);
        } else {
            vid = getIntent().getStringExtra("id");
            if (TextUtils.isEmpty(vid)) {
                vid = getIntent().getStringExtra("third_start_id");
                this.playerManager.setAutoClose(true);
            }
            // Defaults to 1 when the int extra is absent, as with startById or startWithVideo.
            int isFrom = intent.getIntExtra("video_detail_from", 1);
            this.playerManager.loadVideoWithOptions(vid, true, true, null, isFrom, false, from);
        }
        // Present only for startWithComment launches, and it is applied after loading has started.
        CommentData commentData = (CommentData) intent.getSerializableExtra("comment_replay");
        if (commentData != null) {
            this.playerManager.setCommentData(commentData);
        }
    }

    /**
     * Called by the controller when back closes this page, before finish(): playback stops.
     */
    void onCloseDetail() {
        this.playerManager.stopPlayer();
    }

    @Override
    public void finish() {
        // hideInlinePlayer runs only when the tag is explore, the controller and both videos
        // exist, and the playing id still equals the launched one. Switching to another video
        // inside the page skips it.
        if (!(TextUtils.isEmpty(sourceTag) || !"explore".equals(sourceTag) || this.playerManager == null || this.playerManager.getCurrentVideo() == null || this.videoInfo == null || !this.playerManager.getCurrentVideo().getVideoID().equals(this.videoInfo.getVideoID()))) {
            hideInlinePlayer();
        }
        // Cleared on every finish, so a later launch from another position does not inherit the
        // explore tag.
        sourceTag = null;
        super.finish();
    }
}
