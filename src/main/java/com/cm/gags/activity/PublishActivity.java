/*
 * Screen where the user writes a description for a recorded video, sees a cover image, picks share
 * channels and starts publishing. onCreate reads a VideoInfo from the intent, binds the views and
 * either decodes an existing cover from tempPath or schedules a background frame grab that writes
 * a new cover file. The publish button runs a chain of checks: non-empty text, network and traffic
 * prompt, an existing source file, and login. It then sends a server word check, retried at most
 * twice per activity, and on a pass hands the updated VideoInfo to NewMainActivity. videoInfo and
 * retryCount are state shared by the listeners, the scheduled tasks and onActivityResult.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.report.VideoUploadReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.request_cn.CheckWordsRequest;
import com.cm.gags.request.response_cn.CheckWordReponse;
import com.cm.gags.upload.UploadManager;
import com.cm.gags.util.BitmapUtils;
import com.cm.gags.util.NetworkUtil;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.view.CustomGridView;
import com.cm.gags.view.KeyBackEditText;
import com.cm.gags.view.PressHalfAlphaImageView;
import com.cm.gags.view.Selectable;
import com.cm.gags.view.TextSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity {
    private static final String TAG = PublishActivity.class.getName();
    public KeyBackEditText descriptionInput;
    public View rootView;
    public CustomGridView shareGrid;
    public ImageView coverImage;
    public PressHalfAlphaImageView backButton;
    public ImageView publishButton;
    public TextView countText;
    public ImageView thumbnailButton;
    ProgressBar progressBar;
    VideoInfo videoInfo;
    int retryCount = 0;

    /**
     * Packs the VideoInfo as a serializable extra under the key "videoInfo", the same key
     * initFromIntent and onActivityResult read back.
     */
    public static void start(Context context, VideoInfo info) {
        Intent intent = new Intent(context, PublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Queued on TaskScheduler with the id 6, the same id cancelPublish and publish use to remove
     * it. setUpShareAndCover assigns tempPath just before queuing it, so the saved frame lands at
     * that path. Nothing happens when thumbPath is empty.
     */
    private Runnable saveThumbnailTask = new Runnable() {

        @Override
        public void run() {
            if (!TextUtils.isEmpty(videoInfo.thumbPath)) {
                final Bitmap bitmap = extractFrame(videoInfo.thumbPath);
                // The cover update goes through TaskScheduler.postDelayed with 5000L. If
                // extractFrame returned null, setImageBitmap receives null.
                TaskScheduler.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        coverImage.setImageBitmap(bitmap);
                    }
                }, 5000L);
                BitmapUtils.saveBitmap(bitmap, videoInfo.tempPath);
            }
        }
    };

    /**
     * Keeps the description under the resource limit and switches the publish icon between enabled
     * and disabled.
     */
    private TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int maxCount = getResources().getInteger(R.integer.max_description_length);
            // The check fires once the length reaches the limit. With a limit of 100, typing the
            // 100th character gives length 100 > 99, so the text is cut back to 99 characters, the
            // caret goes to 99 and a toast is shown. The setText call re-enters this method with
            // length 99, which is not cut and leaves the icon enabled.
            if (s.toString().length() > maxCount - 1) {
                descriptionInput.setText(s.subSequence(0, maxCount - 1));
                descriptionInput.setSelection(maxCount - 1);
                Toast.makeText(PublishActivity.this,
                        getResources().getString(R.string.max_description_length_hint), Toast.LENGTH_LONG).show();
            }
            if (s.toString().length() > 0) {
                publishButton.setImageResource(R.drawable.publish_enabled);
            } else {
                publishButton.setImageResource(R.mipmap.publish_disabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private Selectable noopListener = new Selectable() {
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelPublish();
        }
    };

    public View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkWordsAndPublish();
        }
    };
    public View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThumbnailActivity.start(PublishActivity.this, videoInfo);
        }
    };

    /**
     * Selections are ignored here. publish reads the chosen channels later through
     * shareGrid.getSelected.
     */
    private TextSelectListener shareSelectListener = new TextSelectListener() {
        @Override
        public void onTextSelected(String selectedText) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish);
        // initFromIntent must run first because the next two calls read videoInfo.
        // initViews must run before setUpShareAndCover, which uses shareGrid and
        // coverImage.
        initFromIntent();
        initViews();
        setUpShareAndCover();
    }

    /**
     * Throws if the intent has no extras, so the activity must be opened with the extra that start
     * adds. Resetting retryCount here is what limits word-check retries for the whole activity.
     */
    public void initFromIntent() {
        Bundle extras = getIntent().getExtras();
        videoInfo = (VideoInfo) extras.getSerializable("videoInfo");
        getSwipeBackLayout().a(false);
        retryCount = 0;
    }

    public void initViews() {
        coverImage = (ImageView) findViewById(R.id.cover_image);
        descriptionInput = (KeyBackEditText) findViewById(R.id.description_input);
        shareGrid = (CustomGridView) findViewById(R.id.share_grid);
        shareGrid.setSelectListener(shareSelectListener);
        backButton = (PressHalfAlphaImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(backClickListener);
        publishButton = (ImageView) findViewById(R.id.publish_btn);
        publishButton.setOnClickListener(publishClickListener);
        // outputPath carries the description that publish stored earlier. A non-empty value means
        // there is prefilled text, so publishing starts as enabled.
        if (!TextUtils.isEmpty(videoInfo.outputPath)) {
            publishButton.setImageResource(R.drawable.publish_enabled);
        }
        countText = (TextView) findViewById(R.id.description_counter);
        thumbnailButton = (ImageView) findViewById(R.id.thumbnail_btn);
        thumbnailButton.setOnClickListener(thumbnailClickListener);
        rootView = findViewById(R.id.activity_root);
        // Returning false leaves the touch unconsumed, so the event still propagates after the
        // keyboard is hidden.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Prefills the saved description with the caret at the end. This happens before the
        // watcher is attached, so the prefill skips the length check and toast in
        // descriptionWatcher.
        if (!TextUtils.isEmpty(videoInfo.outputPath)) {
            String outputTipper = videoInfo.outputPath;
            descriptionInput.setText(outputTipper);
            descriptionInput.setSelection(outputTipper.length());
            publishButton.setImageResource(R.drawable.publish_enabled);
        }

        // Attached last, so only user edits made after setup pass through the length limit and
        // icon toggling.
        descriptionInput.addTextChangedListener(descriptionWatcher);
    }

    /**
     * The three channel keys must match the cases in reportShareChannels. Other keys would be
     * reported as nothing.
     */
    public void setUpShareAndCover() {
        List<String> channels = new ArrayList<String>();
        channels.add("pyq");
        channels.add("sina");
        channels.add("qqzone");
        shareGrid.setChannels(channels);

        // An existing tempPath is decoded scaled to the cover dimensions. Otherwise a fresh unique
        // .jpg name in the picture directory becomes tempPath, and the frame grab is queued to
        // fill it. This also lets the tempPath check in isVideoValid pass before the file is
        // written.
        if (!TextUtils.isEmpty(videoInfo.tempPath)) {
            Bitmap thumb = BitmapUtils.decodeSampledBitmap(videoInfo.tempPath,
                    getResources().getDimensionPixelSize(R.dimen.cover_image_width),
                    getResources().getDimensionPixelSize(R.dimen.cover_image_height));
            coverImage.setImageBitmap(thumb);
        } else {
            String fileName = (VideoInfo.getPicDir(this) + BitmapUtils.generateUniqueName() + ".jpg");
            videoInfo.tempPath = fileName;
            TaskScheduler.post(6, saveThumbnailTask);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        cancelPublish();
    }

    /**
     * Shared by the back button and the system back key. Removing the queued thumbnail task keeps
     * it from running after the screen is finished.
     */
    final void cancelPublish() {
        videoInfo.clearTransient();
        TaskScheduler.remove(6, saveThumbnailTask);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 301 and RESULT_OK may carry a replacement VideoInfo. If data
        // is null, the current videoInfo is kept and its tempPath is still redecoded, so the cover
        // is refreshed either way.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                Bundle extras = data.getExtras();
                videoInfo = (VideoInfo) extras.getSerializable("videoInfo");
            }
            Bitmap thumb = BitmapUtils.decodeSampledBitmap(videoInfo.tempPath,
                    getResources().getDimensionPixelSize(R.dimen.cover_image_width),
                    getResources().getDimensionPixelSize(R.dimen.cover_image_height));
            coverImage.setImageBitmap(thumb);
        }
    }

    /**
     * Any failure here is printed and ignored, because hiding the keyboard is only a convenience
     * on touch.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns false and shows a centred toast when the description is empty. Whitespace-only text
     * counts as non-empty.
     */
    public boolean isTextValid() {
        boolean needShowToast = TextUtils.isEmpty(descriptionInput.getText());
        if (needShowToast) {
            Toast toast = Toast.makeText(this,
                    R.string.review_tip_description_cannot_be_empty, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return !needShowToast;
    }

    /**
     * Needs a cover path first. The existence test is then on thumbPath, the same path
     * extractFrame reads frames from.
     */
    public boolean isVideoValid() {
        if (TextUtils.isEmpty(videoInfo.tempPath)) {
            Toast.makeText(this, getResources().getString(R.string.review_tip_thumbnail_cannot_be_empty),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        File video = new File(videoInfo.thumbPath);
        if (!video.exists()) {
            Toast.makeText(this, getResources().getString(R.string.review_tip_video_cannot_be_empty),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the network class is not 0 and no traffic prompt is due. When the
     * prompt is shown, this call returns false. Confirming calls setNotifyEnabled(false) and
     * reruns the whole chain, while cancelling reports upload state "1".
     */
    public boolean checkNetworkState() {
        if (NetworkUtil.getNetworkClass(this) == 0) {
            Toast.makeText(this, getResources().getString(R.string.review_tip_network_unavailable),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (NetworkUtil.isNetworkConnected(this) && GGSettings.isNotifyEnabled()) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            try {
                View content = LayoutInflater.from(this).inflate(R.layout.view_confirm_dialog, null);
                confirmDialog.setContent(content, R.string.msg_title_warning, R.string.msg_notify_using_traffic, null);
                confirmDialog.show();

                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GGSettings.setNotifyEnabled(false);
                        checkWordsAndPublish();
                    }
                });

                confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        ReportMan.getInstance().report(VideoUploadReport.createVideoUploadStateRequest("1"), true);
                    }
                });
            } catch (Throwable e) {
            }
            // Reached both when the dialog was shown and when building it threw. In both cases
            // publishing stops here and the caller hides the progress bar.
            return false;
        }
        return true;
    }

    /**
     * Shows the login prompt as a side effect when no user is logged in.
     */
    private boolean isLoggedIn() {
        if (UserPreference.getCurrentUser().hasLogin()) {
            return true;
        }
        new LoginPromptDialog(this).show();
        return false;
    }

    /**
     * Each call, including retries and the rerun after the traffic dialog, sends the click report
     * again. The checks run in a fixed order, so only the first failing check shows its message.
     * Every early return hides the progress bar that was shown at the start.
     */
    final void checkWordsAndPublish() {
        progressBar.setVisibility(View.VISIBLE);
        ReportMan.getInstance().report(VideoUploadReport.createVideoUploadClickRequest02(), true);
        if (!isTextValid()) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        if (!checkNetworkState()) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        if (!isVideoValid()) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        if (!isLoggedIn()) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        // The word check runs only after all local checks pass. Its listener decides whether
        // publish runs.
        CheckWordsRequest checkWordsRequest = new CheckWordsRequest(descriptionInput.getText().toString());
        checkWordsRequest.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((CheckWordReponse) obj);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.i("test", "checkWordsRequest.onFailure()");
                // retryCount is reset only in initFromIntent, so at most two retries follow
                // failures across the whole life of this activity. Each retry reruns every check
                // and sends the click report again.
                if (retryCount < 2) {
                    retryCount++;
                    checkWordsAndPublish();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // A response with data always ends the attempt: pass == 1 publishes, any other value
            // shows the bad-language toast. A response without data is retried like a network
            // failure and shares the same retryCount budget.
            public void handleResponse(CheckWordReponse response) {
                CheckWordReponse.CheckWordResult data = response.getData();
                if (data != null) {
                    Log.i("test", "checkWordsRequest.onSuccess() true");
                    if (data.getPass() == 1) {
                        publish();
                    } else {
                        Toast.makeText(PublishActivity.this, R.string.review_tip_bad_language, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    Log.i("test", "checkWordsRequest.onSuccess() false");
                    if (retryCount < 2) {
                        retryCount++;
                        checkWordsAndPublish();
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    final void publish() {
        // The description is stored in outputPath. initViews reads it back from there as
        // the prefilled text.
        videoInfo.outputPath = descriptionInput.getText().toString();
        // The tags are the keys of the selected grid channels ("pyq", "sina", "qqzone"), which
        // reportShareChannels maps to report names.
        videoInfo.tags = shareGrid.getSelected();
        reportShareChannels(videoInfo.tags);
        // Only one upload may run at a time. A busy UploadManager gets a toast and upload state
        // "5", and the activity stays open with the description already written into videoInfo.
        // Otherwise the pending thumbnail task is removed before the hand-off.
        if (!UploadManager.getInstance().isUploading()) {
            TaskScheduler.remove(6, saveThumbnailTask);
            NewMainActivity.launchWithVideo(PublishActivity.this, videoInfo);
        } else {
            Toast.makeText(this, R.string.toast_no_upload_video, Toast.LENGTH_SHORT).show();
            ReportMan.getInstance().report(VideoUploadReport.createVideoUploadStateRequest("5"), true);
        }
    }


    /**
     * Runs off the calling thread on queue 6. A null list sends nothing, and keys outside the
     * three known channels are skipped.
     */
    private void reportShareChannels(final List<String> list) {
        TaskScheduler.post(6, new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        switch (list.get(i)) {
                            case "pyq":
                                ReportMan.getInstance().report(ShareReport.createChooseSharePublisher("moments"), true);
                                break;
                            case "sina":
                                ReportMan.getInstance().report(ShareReport.createChooseSharePublisher("weibo"), true);
                                break;
                            case "qqzone":
                                ReportMan.getInstance().report(ShareReport.createChooseSharePublisher("qzone"), true);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null when the source cannot be opened or the duration is unreadable. A missing
     * duration makes Integer.valueOf throw, which the RuntimeException branch catches.
     */
    public Bitmap extractFrame(String sourcePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(sourcePath);
            // Extracts a frame at the middle of the video.
            int timeMs = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 2;
            // getFrameAtTime takes microseconds, so the millisecond midpoint is multiplied by
            // 1000. A 9000 ms video gives 4500 ms and then 4,500,000 µs, and OPTION_CLOSEST_SYNC
            // picks the sync frame nearest that time.
            return retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path, including after a return or a caught exception. Failures
                // here are only printed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
