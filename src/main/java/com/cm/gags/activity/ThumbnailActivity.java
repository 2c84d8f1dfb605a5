package com.cm.gags.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cm.gags.R;
import com.cm.gags.adapter.FrameImageLoadAdapter;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.util.BitmapUtils;

/**
 * Picks the cover of the video to publish: a strip of its frames, and a slider that the user drags
 * along it (ThumbnailGestureListener); the preview shows the frame under the slider. Finishing
 * saves that frame as a new jpg in videoInfo.tempPath and hands the VideoInfo back to
 * PublishActivity (request 301).
 */
public class ThumbnailActivity extends BaseActivity {
    private static final String TAG = "ThumbnailActivity";
    /** Frames in the strip */
    private static final int COVER_COUNT = 8;

    VideoInfo videoInfo;
    View hintView;
    private View coverBar;
    private ImageView slider;
    private ImageView preview;
    private MediaMetadataRetriever retriever;
    private GestureDetector gestureDetector;
    private Bitmap cover;

    public static void start(Activity activity, VideoInfo videoInfo) {
        Intent intent = new Intent(activity, ThumbnailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", videoInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 301);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail);
        getSwipeBackLayout().a(false);
        videoInfo = (VideoInfo) getIntent().getExtras().getSerializable("videoInfo");

        hintView = findViewById(R.id.tips);
        preview = (ImageView) findViewById(R.id.thumbnail_preview);
        slider = (ImageView) findViewById(R.id.thumbnail_bar_slider);
        coverBar = findViewById(R.id.thumbnail_bar);
        findViewById(R.id.thumbnail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.thumbnail_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCover();
            }
        });

        // The published file is thumbPath (the trimmed clip, or the picked video itself).
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoInfo.thumbPath);
        } catch (RuntimeException e) {
            Log.d(TAG, "cannot read " + videoInfo.thumbPath, e);
        }
        loadCovers();
        gestureDetector = new GestureDetector(this, new ThumbnailGestureListener(this));
        coverBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        showFrameAt(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Length of the published clip in ms: flag, which the clip screen sets, else the duration.
     */
    private long getDurationMs() {
        return videoInfo.flag > 0 ? videoInfo.flag : videoInfo.duration;
    }

    /**
     * Fills the strip with frames spread evenly over the clip, extracted in the background by
     * FrameImageLoadAdapter, whose keys are times in microseconds.
     */
    private void loadCovers() {
        GridView covers = (GridView) findViewById(R.id.thumbnail_bar_covers);
        String[] times = new String[COVER_COUNT];
        for (int i = 0; i < COVER_COUNT; i++) {
            times[i] = Long.toString(getDurationMs() * 1000 * i / COVER_COUNT);
        }
        VideoInfo clip = new VideoInfo();
        clip.path = videoInfo.thumbPath;
        covers.setNumColumns(COVER_COUNT);
        try {
            covers.setAdapter(new FrameImageLoadAdapter(this, times, clip, covers));
        } catch (RuntimeException e) {
            Log.d(TAG, "no frames for " + clip.path, e);
        }
    }

    /**
     * x is a position on the strip in pixels; it is clamped to the strip, the slider is moved
     * there and the preview shows the frame at the same fraction of the clip.
     */
    void setProgress(float x) {
        int width = coverBar.getWidth() - slider.getWidth();
        float position = Math.max(0, Math.min(x - slider.getWidth() / 2f, width));
        slider.setTranslationX(position);
        showFrameAt(width > 0 ? position / width : 0);
    }

    private void showFrameAt(float fraction) {
        try {
            Bitmap frame = retriever.getFrameAtTime((long) (getDurationMs() * 1000 * fraction),
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) {
                cover = frame;
                preview.setImageBitmap(frame);
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "no frame at " + fraction, e);
        }
    }

    /**
     * Without a frame the cover stays as it was and the result is cancelled.
     */
    final void saveCover() {
        if (cover != null) {
            String path = VideoInfo.getPicDir(this) + BitmapUtils.generateUniqueName() + ".jpg";
            BitmapUtils.saveBitmap(cover, path);
            videoInfo.tempPath = path;
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", videoInfo);
            data.putExtras(bundle);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}
