/*
 * Shows a share panel for one video as a view added straight to the WindowManager rather than
 * through a Dialog. The constructor builds the views and window parameters. bindVideo fills in the
 * status, thumbnail, duration and title and then posts the show step, and hide posts the removal.
 * Both steps run on the main-thread handler and check whether rootView is attached, so repeated
 * calls do no harm. Each share button shares through ShareHelper, sends a report tagged with
 * fromPage and fromChannel, and hides the panel, so those setters should be called before the user
 * taps. The context must be a BaseActivity, since it is cast to one.
 */
package com.cm.gags.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.ShareHelper;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.UploadVideoListActivity;
import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.download.DownloadConstants;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.DeviceUtils;
import com.cm.gags.util.DisplayUtil;
import com.cm.gags.common.ThreadHelper;

/**
 * desc:分享dialog样式2
 */
public class DownloadShareDialog implements View.OnClickListener {
    WindowManager windowManager;
    View rootView;
    WindowManager.LayoutParams layoutParams;
    Context context;
    View maskView;
    private ImageView momentsButton;
    private ImageView wechatButton;
    private ImageView weiboButton;
    private ImageView qzoneButton;
    private ImageView qqButton;
    private ImageView thumbnail;
    private TextView statusView;
    private TextView durationView;
    private ChannelVideoInfo videoInfo;
    private TextView titleView;
    private View uploadButton;
    /**
     * Overwritten in initViews from the activity's requested orientation, so the value passed in
     * does not decide the layout.
     */
    private boolean landscape;
    /**
     * Bound to the main looper, so the show and hide steps always run on the UI thread, whatever
     * thread calls bindVideo or hide.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };
    /**
     * Set to 2 in the constructor before initViews runs, so the upload entry starts hidden until
     * setMode(1) is called.
     */
    private int mode;
    private String fromPage;
    private String fromChannel;

    public DownloadShareDialog(Context context, ChannelVideoInfo videoInfo, boolean landscape) {
        mode = 2;
        this.context = context;
        this.videoInfo = videoInfo;
        this.landscape = landscape;
        initViews();
    }

    /**
     * Sets the visibility again, because initViews already ran with the default mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // 仅模式 1 显示上传入口
        if (this.mode == 1) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
        }
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setFromChannel(String fromChannel) {
        this.fromChannel = fromChannel;
    }

    /**
     * Builds the panel once, and it is reused across show and hide. The cast to BaseActivity
     * throws ClassCastException for any other context.
     */
    private void initViews() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share_view2, null);
        statusView = (TextView) rootView.findViewById(R.id.status);
        thumbnail = (ImageView) rootView.findViewById(R.id.video_thumbnail);
        durationView = (TextView) rootView.findViewById(R.id.video_duration);
        titleView = (TextView) rootView.findViewById(R.id.video_title);
        momentsButton = (ImageView) rootView.findViewById(R.id.share_moments_button);
        wechatButton = (ImageView) rootView.findViewById(R.id.share_wechat_button);
        weiboButton = (ImageView) rootView.findViewById(R.id.share_sina_button);
        qzoneButton = (ImageView) rootView.findViewById(R.id.share_qzone_button);
        qqButton = (ImageView) rootView.findViewById(R.id.share_qq_button);
        maskView = rootView.findViewById(R.id.mask);
        uploadButton = rootView.findViewById(R.id.upload_optimize_view);
        uploadButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        rootView.findViewById(R.id.desc_answer_text).setOnClickListener(this);
        if (mode == 1) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
        }

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only SENSOR_LANDSCAPE counts as landscape here; every other requested orientation takes
        // the portrait path.
        int orientation = ((BaseActivity) context).getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        // In portrait on the main activity the panel hangs from the top and fills the screen
        // height minus the title bar and status bar. For example, 1920 - 144 - 72 = 1704 px. On
        // Meizu the navigation bar is also subtracted, so with a 144 px bar that gives 1560 px.
        if (!landscape && ((BaseActivity) context) instanceof NewMainActivity) {
            if (DeviceUtils.getBrand().equalsIgnoreCase("Meizu")) {
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels
                        - context.getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                        - AppUtils.getStatusBarHeight()
                        - DisplayUtil.getNavigationBarHeight(context);
            } else {
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels
                        - context.getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                        - AppUtils.getStatusBarHeight();
            }
            layoutParams.gravity = Gravity.TOP;
        } else {
            // In every other case the panel wraps its content and sits at the bottom of the
            // screen.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        // NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it, and
        // NOT_FOCUSABLE keeps key events away from this window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = R.style.DialogSquareAnimation;
    }

    /**
     * A view added to the WindowManager gets a parent, so this is how the code tells whether the
     * panel is on screen. The show and hide steps check it to avoid adding the view twice or
     * removing it when it is not there.
     */
    final boolean isAttached() {
        return rootView.getParent() != null;
    }

    /**
     * Only STATE_IDLE and STATE_THREE change the status text; any other status leaves the previous
     * text. The thumbnail is the first image, and a duration of zero or less hides the duration
     * label.
     */
    public void bindVideo(int status) {
        if (status == DownloadConstants.STATE_IDLE) {
            statusView.setText(context.getResources().getString(R.string.show_complete_status));
        } else if (status == DownloadConstants.STATE_THREE) {
            statusView.setText(context.getResources().getString(R.string.show_download_status));
        }
        if (videoInfo != null) {
            if (videoInfo.getImages() != null && videoInfo.getImages().size() > 0) {
                Glide.with(context.getApplicationContext())
                        .load(videoInfo.getImages().get(0))
                        .asBitmap()
                        .into(thumbnail);
            }
            int duration = videoInfo.getDuration();
            if (duration <= 0) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                String durationString = TimeFormatUtils.formatDuration(duration);
                durationView.setText(durationString);
            }
            titleView.setText(videoInfo.getTitle());
        }
        handler.post(showRunnable);
    }

    /**
     * Removing any pending hide first means several quick calls leave only one hide step queued.
     */
    public void hide() {
        handler.removeCallbacks(hideRunnable);
        handler.post(hideRunnable);
    }

    /**
     * Skipped when there is no video, since the report needs the video's IDs.
     */
    private void reportShare(ChannelVideoInfo videoInfo, String shareMedia) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(ShareReport.createShareVideoReport(fromPage, fromChannel, videoInfo.getVideoID(), shareMedia, videoInfo.getCPack(), videoInfo.getUpack()));
        }
    }

    /**
     * Adds the panel only when it is not already attached and hides the navigation bar. The mask
     * tint is set 300 ms after the panel is added. Any exception from addView is printed, and the
     * panel is not shown.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAttached()) {
                try {
                    windowManager.addView(rootView, layoutParams);
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                    ThreadHelper.postToUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setBackgroundColor(Color.parseColor("#3f000000"));
                        }
                    }, 300L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Clears the activity's back-key handler before removing the view, and does nothing if the
     * panel is already gone.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAttached()) {
                ((BaseActivity) context).setBackKeyHandler((DownloadShareDialog) null);
                windowManager.removeView(rootView);
            }
        }
    };

    /**
     * The mask clears its tint at once and then hides. The upload entry opens the upload list but
     * leaves the panel open, and the description text opens the video's detail page and then
     * hides.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_moments_button:
                ShareHelper.getInstance().shareToWechatFriends(context, videoInfo);
                reportShare(videoInfo, "moments");
                hide();
                break;
            case R.id.share_wechat_button:
                ShareHelper.getInstance().shareToWechat(context, videoInfo);
                reportShare(videoInfo, "wechat");
                hide();
                break;
            case R.id.share_sina_button:
                ShareHelper.getInstance().showShareDialog(context, videoInfo);
                reportShare(videoInfo, "weibo");
                hide();
                break;
            case R.id.share_qzone_button:
                ShareHelper.getInstance().shareToQzone(context, videoInfo);
                reportShare(videoInfo, "qzone");
                hide();
                break;
            case R.id.share_qq_button:
                ShareHelper.getInstance().shareToQq(context, videoInfo);
                reportShare(videoInfo, "qq");
                hide();
                break;
            case R.id.mask://取消
                maskView.setBackgroundColor(Color.parseColor("#00000000"));
                hide();
                break;

            case R.id.upload_optimize_view://上传优化
                openUploadList();
                break;
            case R.id.desc_answer_text:
                VideoDetailActivity.startWithVideo(context, videoInfo, "");
                hide();
                break;

            default:
                break;
        }
    }

    /**
     * Starts the upload list with the stored context, which the constructor's cast requires to be
     * an activity.
     */
    private void openUploadList() {
        if (context != null) {
            Intent i = new Intent(context, UploadVideoListActivity.class);
            context.startActivity(i);
        }
    }
}
