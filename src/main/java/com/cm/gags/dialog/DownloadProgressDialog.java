/*
 * Shows a strip-shaped overlay, added straight to the WindowManager rather than through a Dialog,
 * that reports the download or upload progress of a video and offers retry, play, gallery and
 * close actions. updateState chooses which child views are visible for a state constant and then
 * posts showTask to a main-thread handler. hideTask removes the strip when hide() is called, when
 * any button is pressed, or eight seconds after an idle state. While the strip is attached, the
 * current BaseActivity gets a drag offset equal to the strip height, and the offset goes back to 0
 * when the strip is removed unless VideoDownloader still reports progress showing. setProgress,
 * setMaxProgress and setSpeedText update the round bar and the speed label between state changes.
 */
package com.cm.gags.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.download.DownloadConstants;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.upload.UploadManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.DeviceUtils;
import com.cm.gags.util.DisplayUtil;
import com.cm.gags.video.player.RoundProgressBar;

public class DownloadProgressDialog implements View.OnClickListener {
    View rootView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    private TextView galleryText;
    private TextView dismissText;
    private TextView closeText;
    private TextView playText;
    private TextView titleText;
    private TextView hintText;
    private TextView speedText;

    private RoundProgressBar progressBar;
    private ImageView closeImage;
    private ImageView iconImage;

    private Context context;

    /**
     * Bound to the main looper, so showTask and hideTask touch the window on the UI thread
     * whichever thread calls updateState or hide.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

    };

    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            // The strip is only added when it has no parent, so repeated posts add it once. Any
            // exception from addView or the activity lookup is printed and swallowed, which leaves
            // the strip hidden.
            if (!isShowing()) {
                try {
                    windowManager.addView(rootView, layoutParams);
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    Activity activity = GGApplication.getInstance().activityTracker.getCurrentActivity();
                    if (activity instanceof BaseActivity) {
                        // Uses the same dimension resource as layoutParams.height in initViews, so
                        // the offset given to the activity always equals the strip height.
                        int offset = activity.getResources().getDimensionPixelSize(R.dimen.three_top_activity_layout);
                        ((BaseActivity) activity).setDragOffset(offset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                windowManager.removeView(rootView);
                Activity activity = GGApplication.getInstance().activityTracker.getCurrentActivity();
                // The offset is left in place while VideoDownloader reports its progress as
                // showing; otherwise it is reset to 0.
                if (activity instanceof BaseActivity && !VideoDownloader.getInstance().isProgressShowing()) {
                    ((BaseActivity) activity).setDragOffset(0);
                }
            }
        }
    };
    /**
     * Passed to VideoDownloader.requestDownload when the play button retries; every updateState
     * call replaces it.
     */
    private boolean autoPlay;
    /**
     * With 0, the play button requests the download again; with 1, it resumes UploadManager; with
     * any other value, it only hides the strip. The default is 0.
     */
    private int mode;
    private ChannelVideoInfo videoInfo;
    /**
     * Title for the upload states; the idle, error and start states take their title from
     * videoInfo instead.
     */
    private String title;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Download form: videoInfo supplies the title for the idle, error and start states and is what
     * the play button requests again.
     */
    public DownloadProgressDialog(Context context, ChannelVideoInfo videoInfo, boolean autoPlay) {
        this.videoInfo = videoInfo;
        this.context = context;
        this.autoPlay = autoPlay;
        initViews();
    }

    /**
     * Upload form: videoInfo stays null, so the upload states and setTitle supply the title from
     * this string.
     */
    public DownloadProgressDialog(Context context, String title) {
        this.title = title;
        this.context = context;
        initViews();
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(this.title);
    }

    public void setIconResource(int resId) {
        iconImage.setImageResource(resId);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMaxProgress(int max) {
        // A zero or negative max is ignored, and the bar keeps its previous maximum.
        if (max > 0) {
            progressBar.setMax(max);
        }
    }

    public void setSpeedText(String text) {
        speedText.setText(text);
    }

    /**
     * Builds the view tree and window parameters once; later state changes only toggle visibility
     * and text on these same views.
     */
    private void initViews() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.download_progress_layout, null);
        rootView.setBackgroundColor(Color.WHITE);
        titleText = (TextView) rootView.findViewById(R.id.title);
        hintText = (TextView) rootView.findViewById(R.id.download_hint);
        iconImage = (ImageView) rootView.findViewById(R.id.image);
        galleryText = (TextView) rootView.findViewById(R.id.download_gallery);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.download_progress);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.download_retry);
        closeText = (TextView) rootView.findViewById(R.id.download_close);
        playText = (TextView) rootView.findViewById(R.id.download_play);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.download_default);
        dismissText = (TextView) rootView.findViewById(R.id.download_dismiss);
        closeImage = (ImageView) rootView.findViewById(R.id.download_cancel);
        speedText = (TextView) rootView.findViewById(R.id.download_speed);

        galleryText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        playText.setOnClickListener(this);
        dismissText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.three_top_activity_layout);
        // In NewMainActivity the strip is pinned from the top at a computed y offset; in any other
        // activity it sits at the bottom with no offset.
        if ((BaseActivity) context instanceof NewMainActivity) {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = computeAvailableWidth();
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key events stay with the activity; not touch-modal, so touches outside
        // the strip reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.windowAnimations = R.style.IPeoplePopupWindowAnimation;
    }

    public boolean isShowing() {
        // The attached state is read from the view's parent, which addView sets and removeView
        // clears, so no separate flag can fall out of step.
        return rootView.getParent() != null;
    }

    /**
     * Each branch sets the full visible set for its state. Error and upload-failed show the retry
     * row with the reload icon. Start and uploading show the bar, the close icon and a speed reset
     * to 0KB/s. A state that matches no branch changes no views but still shows the strip.
     */
    public void updateState(int state, boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Only portrait limits the title width, to 12 ems while idle and 15 on error; the other
        // states keep whatever limit was set before.
        boolean landscape = ((BaseActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (state == DownloadConstants.STATE_IDLE) {
            closeImage.setVisibility(View.GONE);

            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);

            progressBar.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);

            hintText.setText(context.getResources().getString(R.string.loading));
            iconImage.setImageResource(R.drawable.ic_play_progress_loading);

            if (!landscape) {
                titleText.setMaxEms(12);
            }
            titleText.setText(videoInfo.getTitle());
        } else if (state == DownloadConstants.STATE_ERROR) {
            loadingLayout.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);

            iconImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            hintText.setText(context.getResources().getString(R.string.error));
            iconImage.setImageResource(R.drawable.ic_play_progress_reload);

            if (!landscape) {
                titleText.setMaxEms(15);
            }
            titleText.setText(videoInfo.getTitle());
        } else if (state == DownloadConstants.STATE_START) {
            loadingLayout.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);

            hintText.setText(context.getResources().getString(R.string.downloading));
            speedText.setText("0KB/s");
            titleText.setText(videoInfo.getTitle());
        } else if (state == DownloadConstants.STATE_UPLOAD_FAILED) {
            loadingLayout.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);

            iconImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            hintText.setText(context.getResources().getString(R.string.upload_failed));
            iconImage.setImageResource(R.drawable.ic_play_progress_reload);
            titleText.setText(title);
        } else if (state == DownloadConstants.STATE_UPLOADING) {
            loadingLayout.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);

            hintText.setText(context.getResources().getString(R.string.uploading));
            speedText.setText("0KB/s");
            titleText.setText(title);
        }
        // Posted rather than run inline so it executes on the main thread; showTask does nothing
        // if the strip is already attached.
        handler.post(showTask);
        if (state == DownloadConstants.STATE_IDLE) {
            // Removing the pending hide first makes each idle update restart the timer. For
            // example, idle at 0 s and again at 5 s hides the strip at 13 s, not at 8 s.
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 8000);
        }
    }

    public void hide() {
        // Cancels any delayed idle hide and posts an immediate one, so the view is removed once,
        // on the main thread.
        handler.removeCallbacks(hideTask);
        handler.post(hideTask);
    }

    @Override
    public void onClick(View v) {
        // Every button hides the strip first; gallery and play then start their own action.
        switch (v.getId()) {
            case R.id.download_gallery:
                hide();
                openGallery();
                break;
            case R.id.download_dismiss:
            case R.id.download_close:
            case R.id.download_cancel:
                hide();
                break;
            case R.id.download_play:
                hide();
                if (mode == 0) {
                    playVideo(videoInfo);
                } else if (mode == 1) {
                    UploadManager.getInstance().resume();
                }
                break;
        }
    }

    private void playVideo(ChannelVideoInfo info) {
        // With no network, a toast is shown and nothing is requested; otherwise the download is
        // requested again with the stored autoPlay flag.
        if (NetType.NET_TYPE_UNAVAILABLE == NetWorkReceiver.currentNetType) {
            Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        } else {
            VideoDownloader.getInstance().requestDownload(info, autoPlay);
        }
    }

    private void openGallery() {
        // One specific device model gets a viewer for the external image store, and every other
        // model gets one for the video directory type. NEW_TASK lets either intent start from the
        // stored context.
        if (DeviceInfo.getModel().equals("Redmi Note 3")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android.cursor.dir/video");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the y offset used with top gravity. It is the display height, or the width when
     * landscape is requested, minus the strip height, the status bar, the padding dimension and,
     * on one brand, the navigation bar. For example, 1920 px height, 160 px strip, 60 px status
     * bar and 20 px padding give 1920 - (160 + 60 + 20) = 1680.
     */
    private int computeAvailableWidth() {
        int displayHeight = 0;
        int offset;
        boolean landscape = ((BaseActivity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (landscape) {
            displayHeight = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            displayHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        int offset1 = context.getResources().getDimensionPixelSize(R.dimen.three_top_activity_layout);
        int offset2 = context.getResources().getDimensionPixelSize(R.dimen.download_progress_layout_padding);
        // Meizu devices also subtract the navigation bar height
        if (DeviceUtils.getBrand().equalsIgnoreCase("Meizu")) {
            Log.d("download", DeviceInfo.getModel());
            offset = DisplayUtil.getNavigationBarHeight(context) + AppUtils.getStatusBarHeight();
        } else {
            offset = AppUtils.getStatusBarHeight();
        }
        return displayHeight - (offset1 + offset + offset2);
    }
}
