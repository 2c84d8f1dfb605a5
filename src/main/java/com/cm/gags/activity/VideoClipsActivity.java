/*
 * Lets the user pick a segment of a local video, preview it, and then either publish the whole
 * file or trim it first. onCreate builds the views and a VideoPlayer that is handed the shared
 * handler, then posts MSG_LAUNCH to attach the player view and start the file.
 * MSG_FIRST_FRAME_SHOWN sizes and fills the thumbnail strip. From then on, the range slider and
 * the horizontal scroll offset together set the chosen start and end. Confirm either publishes
 * directly or runs VideoShortener, whose callback routes the result back through handler to save a
 * frame and open PublishActivity.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.adapter.FrameImageLoadAdapter;
import com.cm.gags.clips.OnRangeChangeListener;
import com.cm.gags.clips.OnSingleChangeListener;
import com.cm.gags.clips.RangeSeekBar;
import com.cm.gags.clips.ShortenListener;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.clips.VideoPlayer;
import com.cm.gags.clips.VideoShortener;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.BitmapUtils;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.view.PressHalfAlphaImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VideoClipsActivity extends BaseActivity {

    // Message ids handled by handler
    private static final int MSG_LAUNCH = 0;
    /**
     * Kept distinct because one handler dispatches on msg.what, including messages posted by the
     * shortener callback.
     */
    private static final int MSG_SHORTEN_COMPLETE = 1;
    private static final int MSG_FIRST_FRAME_SHOWN = 2;
    private static final int MSG_LOOP_REGION = 3;
    private static final int MSG_PLAYBACK_COMPLETE = 4;
    private static final int MSG_PLAYBACK_ERROR = 5;
    /**
     * Period in milliseconds for progress polling; updateProgress aligns each delay to multiples
     * of this.
     */
    private static final int UPDATE_INTERVAL = 10;

    private final String logTag = VideoClipsActivity.class.getSimpleName();
    private final int initialOffset = 0;
    private final int initialStep = 1;
    /**
     * maxSegmentCount - 4 (six) is both the thumbnail count for short videos and the divisor for
     * the on-screen column width.
     */
    private final int maxSegmentCount = 10;
    /**
     * Three minutes in milliseconds: the most the range slider can span, and the length above
     * which the thumbnail strip scrolls.
     */
    private final double maxDuration = 3 * 60 * 1000;
    /**
     * Thirty seconds per thumbnail when the video is longer than maxDuration.
     */
    private final double segmentDuration = 30 * 1000;
    /**
     * Smallest selectable range in milliseconds; also the shortest video the confirm button
     * accepts.
     */
    private final int minDuration = 3000;
    private int thumbnailCount = maxSegmentCount - 4;
    /**
     * Set from the display in initViews and used only for thumbnail layout.
     */
    private int screenWidth = 0;
    /**
     * Stays 0 until layoutThumbnails runs; while it is 0 the range getters ignore scrollOffset.
     */
    private int columnWidth = 0;
    private FrameLayout playerContainer;
    ImageView playButton;
    Button confirmButton;
    private PressHalfAlphaImageView backButton;
    SeekBar seekBar;
    Context context;
    private TextView statusText;
    private TextView timeText;
    private RelativeLayout sliderContainer;
    private HorizontalScrollView scrollView;
    private GridView thumbnailGrid;
    RelativeLayout loadingLayout;
    RangeSeekBar<Integer> rangeSlider;
    private List<String> frameTimes;
    VideoInfo videoInfo;
    /**
     * Raw slider values in milliseconds, relative to the visible strip; rangeEnd defaults to
     * maxDuration until the slider reports a change.
     */
    int rangeStart = 0;
    int rangeEnd = 3 * 60 * 1000;
    /**
     * Horizontal scroll position of the thumbnail strip in pixels, turned into a time shift by
     * getRangeStartMs and getRangeEndMs.
     */
    int scrollOffset = 0;
    /**
     * Playback position captured in onPause and restored in onResume.
     */
    private int savedPosition = 0;
    VideoPlayer player;

    /**
     * Passes the VideoInfo as a Serializable extra under "videoInfo", the key onCreate reads back.
     */
    public static void start(Context context, VideoInfo videoInfo) {

        Intent intent = new Intent();
        intent.setClass(context, VideoClipsActivity.class);
        Bundle bundle = new Bundle();
        Log.d("VideoClipsActivity", "the filepath is: " + videoInfo.path + ",the duration is: " + videoInfo.duration);
        bundle.putSerializable("videoInfo", videoInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_video_clips);

        // Must run before initViews, which reads videoInfo.duration; context is set next because
        // initViews uses it for the window service.
        videoInfo = (VideoInfo) getIntent().getExtras().getSerializable("videoInfo");
        context = this;

        initViews();
        loadingLayout.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        // The player is created with handler, so handler already exists as a field initializer by
        // the time this runs.
        createPlayer();
        getSwipeBackLayout().a(false);
        // Player view attachment and playback start are deferred to the MSG_LAUNCH case rather
        // than done inline.
        handler.sendEmptyMessage(MSG_LAUNCH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, when savedPosition is still 0, so playback restarts from
        // the beginning.
        if (player != null) {
            playButton.setVisibility(View.GONE);
            player.seekAndPlay(savedPosition);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Any IllegalStateException raised while finishing or releasing is caught and dropped, so
        // the back action never crashes the activity.
        try {
            super.onBackPressed();
            // Stops the progress loop before the player is released, so no pending MSG_LOOP_REGION
            // calls into a released player.
            handler.removeMessages(MSG_LOOP_REGION);
            if (player != null) {
                player.releasePlayer();
            }
            playerContainer.removeAllViews();
        } catch (IllegalStateException e) { /* swallow */ }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        // The loop message is removed so progress polling stops while paused; savedPosition is
        // read after the pause so it holds the resume point.
        handler.removeMessages(MSG_LOOP_REGION);
        if (player != null) {
            savedPosition = (int) player.getCurrentPosition();
        }
    }

    /**
     * Reveals the editor and enables confirm. The deferred runnable must compute thumbnailCount
     * before layout and loading, since both read it. The time label starts at the full length
     * capped at maxDuration, e.g. 95000 ms shows "01:35" and a 200000 ms video shows "03:00".
     */
    final void onFirstFrameShown() {
        sliderContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        playerContainer.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                computeThumbnailCount();
                layoutThumbnails();
                if (videoInfo.duration > maxDuration) {
                    updateTimeText(0, (int) maxDuration);
                } else {
                    updateTimeText(0, (int) videoInfo.duration);
                }
                loadThumbnails(0, videoInfo.duration);
            }
        });
    }

    /**
     * Pushes the current position to the seek bar and re-arms MSG_LOOP_REGION so the next tick
     * lands on a multiple of UPDATE_INTERVAL. For example, at position 1234 the delay is 10 - 4 =
     * 6 ms.
     */
    final void updateProgress() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            postProgress(currentPosition);
            handler.sendEmptyMessageDelayed(MSG_LOOP_REGION,
                    UPDATE_INTERVAL - (int) currentPosition % UPDATE_INTERVAL);
        }
    }

    private void postProgress(long position) {

        ThreadHelper.postToUiThread(new Runnable() {
            // Captured once so the runnable shows the position sampled at posting time.
            final int progress = (int) position;

            @Override
            public void run() {

                seekBar.setProgress(progress);
            }

        });

    }

    /**
     * When playback passes the chosen end but is not yet at the file end, it pauses, hides the
     * seek bar and rewinds to the range start, so the preview stops at the selection edge.
     */
    final void loopSegment() {
        if (player != null) {
            if (player.getCurrentPosition() < player.getDuration() && player.getCurrentPosition() >= getRangeEndMs()) {
                pausePlayback();
                seekBar.setVisibility(View.GONE);
                player.seekTo(getRangeStartMs());
            }
        }
    }

    /**
     * Handles MSG_PLAYBACK_COMPLETE: shows the play button and parks playback at the range start.
     */
    final void showPausedState() {
        if (player != null) {
            playButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            player.pausePlayback();
            player.seekTo(getRangeStartMs());
        }
    }

    /**
     * Handles MSG_PLAYBACK_ERROR: same rewind as showPausedState, but also hides the loading
     * overlay and re-enables confirm.
     */
    final void showReadyState() {
        if (player != null) {
            loadingLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            playButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            player.pausePlayback();
            player.seekTo(getRangeStartMs());
        }
    }

    private void initViews() {
        sliderContainer = (RelativeLayout) findViewById(R.id.gallery_slider_container);
        playerContainer = (FrameLayout) findViewById(R.id.sv_videoview_container);
        playButton = (ImageView) findViewById(R.id.play_icon);
        backButton = (PressHalfAlphaImageView) findViewById(R.id.back_icon);
        thumbnailGrid = (GridView) findViewById(R.id.thumbnail_grid);
        scrollView = (HorizontalScrollView) findViewById(R.id.slider_scroller);
        seekBar = (SeekBar) findViewById(R.id.video_indicator);
        // The seek bar covers the whole file, while the range slider below covers at most
        // maxDuration.
        seekBar.setMax(videoInfo.duration);
        seekBar.setEnabled(false);
        // Upper bound of the range slider: the duration capped at three minutes.
        int maxThumb = videoInfo.duration < maxDuration ? (int) videoInfo.duration : (int) maxDuration;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // The range slider is created in code and added to sliderContainer rather than inflated
        // from the layout.
        rangeSlider = new RangeSeekBar<Integer>(0, maxThumb, this);
        rangeSlider.setMinRange(minDuration);
        confirmButton = (Button) findViewById(R.id.free_trial);
        loadingLayout = (RelativeLayout) findViewById(R.id.sv_status_layout);
        statusText = (TextView) findViewById(R.id.sv_status_text);
        timeText = (TextView) findViewById(R.id.gif_time);
        sliderContainer.addView(rangeSlider);

        playButton.setOnClickListener(playClickListener);
        playerContainer.setOnClickListener(playerClickListener);
        backButton.setOnClickListener(backClickListener);
        // Only longer videos get a scrollable strip, so only they need scroll tracking to shift
        // the range.
        if (videoInfo.duration > maxDuration) {
            scrollView.setOnTouchListener(scrollTouchListener);
        }

        rangeSlider.setOnRangeChangeListener(rangeChangeListener);
        rangeSlider.setOnSingleChangeListener(progressListener);
        confirmButton.setOnClickListener(confirmClickListener);
        // Hidden until the first frame arrives; onFirstFrameShown makes it visible.
        sliderContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    private void createPlayer() {
        player = new VideoPlayer(context, handler);

    }

    /**
     * Pauses and seeks to the current start, used while the strip scrolls so the preview follows
     * the shifted range.
     */
    final void seekToRangeStart() {
        int rangeStart = getRangeStartMs();
        if (player != null) {
            pausePlayback();
            player.seekTo(rangeStart);
        }
    }

    /**
     * Returns the start in milliseconds of the whole video. Once columnWidth is known, the scroll
     * fraction of the strip width is scaled by the duration and added to the slider value. For
     * example, scrollOffset 160, columnWidth 1120 and duration 200000 give 0.142857 × 200000 =
     * 28571, plus rangeStart.
     */
    final int getRangeStartMs() {
        int start = 0;
        if (columnWidth == 0) {
            start = rangeStart;
        } else {
            double errorPercent = (double) scrollOffset / columnWidth;
            if (rangeSlider != null) {
                start = (int) (videoInfo.duration * errorPercent + rangeStart);
            }
        }
        return start;
    }

    /**
     * Same shift as getRangeStartMs, but clamped to the duration. For example, 28571 + 180000 =
     * 208571 becomes 200000 for a 200000 ms video.
     */
    final int getRangeEndMs() {
        int end = 0;
        if (columnWidth == 0) {
            end = rangeEnd;
        } else {
            double errorPercent = (double) scrollOffset / columnWidth;
            if (rangeSlider != null) {
                end = (int) (videoInfo.duration * errorPercent + rangeEnd);
                if (end > videoInfo.duration) {
                    end = (int) videoInfo.duration;
                }
            }
        }
        return end;
    }

    /**
     * Short videos use six thumbnails. Longer ones use one per 30 s, rounded to nearest: 200000 ms
     * gives quotient 6 with remainder 20000, and 20000 ≥ 15000 yields 7.
     */
    final void computeThumbnailCount() {
        if (videoInfo.duration < maxDuration) {
            thumbnailCount = maxSegmentCount - 4;
        } else {
            int remainder = (int) (videoInfo.duration % segmentDuration);
            int quotient = (int) (videoInfo.duration / segmentDuration);
            if (remainder >= segmentDuration / 2) {
                thumbnailCount = quotient + 1;
            } else {
                thumbnailCount = quotient;
            }
        }
    }

    /**
     * Width left after both slider thumbs is split into six slots. For example, screenWidth 1080
     * and thumbMarginSize 60 give (1080 - 120) / 6 = 160. Short videos fill the 960 px span; long
     * ones get thumbnailCount × 160 (7 × 160 = 1120), wider than the span, so the scroll view can
     * move. The grid width set here becomes the columnWidth the range getters divide by.
     */
    final void layoutThumbnails() {

        int thumbMarginSize = getResources().getDimensionPixelSize(R.dimen.slider_thumb_width)
                + getResources().getDimensionPixelSize(R.dimen.slider_thumb_margin_side);
        int evenColumnWidth = (screenWidth - thumbMarginSize * 2) / (maxSegmentCount - 4);
        columnWidth = videoInfo.duration < maxDuration ?
                (int) (screenWidth - thumbMarginSize * 2) : thumbnailCount * evenColumnWidth;
        thumbnailGrid.setColumnWidth(columnWidth);
        thumbnailGrid.setNumColumns(thumbnailCount);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        thumbnailGrid.setLayoutParams(params);
    }

    // Save video frames
    final void saveThumbnail() {

        // Picks the thumbnail nearest the range start and writes its cached bitmap as a JPEG,
        // recording the path in videoInfo.tempPath; the cache key is the video path plus the same
        // time string loadThumbnails produced.
        int imageIndex = getThumbnailIndex();
        String tempPath;
        if (frameTimes != null) {
            Bitmap frameImage = FrameImageLoadAdapter.getCachedFrame(videoInfo.path
                        + frameTimes.get(imageIndex));
            if (frameImage != null) {
                tempPath = videoInfo.getPicDir(context) + BitmapUtils.generateUniqueName() + ".jpg";
                videoInfo.tempPath = tempPath;
                BitmapUtils.saveBitmap(frameImage, tempPath);
            } else {
                Log.d(logTag, "the frameImage is null when saveVideoThumb");
            }
        } else {
            Log.d(logTag, "when saveVideoThumb the mframeImageTimeList is null");
        }
    }

    /**
     * Maps the range start to a thumbnail slot by rounding up: start 60000 of 200000 with 7
     * thumbnails gives 0.3 × 7 = 2.1, so index 3. Results past the end are clamped to
     * thumbnailCount - 1, and 0 is returned when there is no player.
     */
    private int getThumbnailIndex() {

        int imageIndex = 0;
        if (player != null) {
            Log.d(logTag, "the duration is : " + player.getDuration());
            double percent = (double) getRangeStartMs() / (double) player.getDuration();
            Log.d(logTag, "the percent is : " + percent);
            double index = thumbnailCount * percent;
            Log.d(logTag, "the index is : " + index);
            imageIndex = (int) Math.ceil(index);
            Log.d(logTag, "the imageIndex is : " + imageIndex);
            if (imageIndex >= thumbnailCount) {
                imageIndex = thumbnailCount - 1;
            }
        }

        Log.d(logTag, "the imageIndex is : " + imageIndex);
        return imageIndex;
    }

    /**
     * Builds frame time strings from millisecond bounds scaled by 1000, with a step of duration /
     * thumbnailCount + 1 in the same scaled unit. For example, 100000 ms with 6 thumbnails steps
     * by 16667000 and yields 6 entries: 0 through 83335000. A zero duration is skipped, which also
     * avoids a pointless adapter.
     */
    private void loadThumbnails(long rangeStart, long rangeEnd) {

        if (videoInfo.duration != 0) {
            frameTimes = new ArrayList<String>();
            long step = 1000 * ((videoInfo.duration / thumbnailCount) + 1);
            for (long i = rangeStart * 1000; i < rangeEnd * 1000; i += step) {
                frameTimes.add(Long.toString(i));
            }
            String[] times = frameTimes.toArray(new String[frameTimes.size()]);
            FrameImageLoadAdapter frameImageLoadAdapter = new FrameImageLoadAdapter(context, times, videoInfo,
                    thumbnailGrid);
            thumbnailGrid.setAdapter(frameImageLoadAdapter);
        }

    }


    /**
     * Clears the container first so repeated launches never stack several player views.
     */
    final void attachPlayerView() {
        playerContainer.removeAllViews();
        playerContainer.addView(player.getPlayer().getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Only acts while playing, so the play button appears just when playback actually stops.
     */
    final void pausePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                playButton.setVisibility(View.VISIBLE);
                player.pausePlayback();
            }
        }
    }

    /**
     * Trimmed selections go to VideoShortener with whole-second bounds, where integer division
     * drops the fraction (28571 ms becomes 28). The overlay and disabled confirm stay until the
     * shorten callback reports. An untrimmed video is published as-is, with flag set to its own
     * duration.
     */
    final void exportClip() {
        playButton.setVisibility(View.GONE);
        if (isTrimmed()) {
            loadingLayout.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(false);
            statusText.setText(R.string.loading_progress_shortening);
            int startSec = getRangeStartMs() / 1000;
            int endSec = getRangeEndMs() / 1000;
            VideoShortener shortener = new VideoShortener(context, videoInfo.path);
            shortener.setShortenListener(getShortenListener());
            shortener.shorten(startSec, endSec);
        } else {
            videoInfo.thumbPath = videoInfo.path;
            videoInfo.flag = (int) videoInfo.duration;
            saveThumbnail();
            ReportManager.reportClips(0, Integer.toString((int)videoInfo.duration),
                    Integer.toString((int)videoInfo.duration), 0, 99);
            PublishActivity.start(context, videoInfo);
        }
    }

    /**
     * Untrimmed means the selection starts at 0 and ends exactly at the duration. A video longer
     * than three minutes therefore always counts as trimmed, since its end is capped.
     */
    private boolean isTrimmed() {
        return getRangeStartMs() != 0 || getRangeEndMs() != videoInfo.duration;
    }

    /**
     * Formats the span as a UTC Date so the time zone adds no offset. For example, 95000 ms shows
     * "01:35"; minutes wrap after 59.
     */
    private void updateTimeText(int rangeStart, int rangeEnd) {
        SimpleDateFormat formater = new SimpleDateFormat("mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = new Date(rangeEnd - rangeStart);
        String s = formater.format(d);
        timeText.setText(s);
    }

    /**
     * Stores the new raw bounds and seeks to whichever edge the user is dragging: the start when
     * the min thumb is pressed, otherwise the end.
     */
    private OnRangeChangeListener<Integer> rangeChangeListener = new OnRangeChangeListener<Integer>() {
        @Override
        public void onRangeChanged(RangeSeekBar<?> rangeSeekBar, Integer start, Integer stop) {
            rangeStart = start;
            rangeEnd = stop;
            updateTimeText(rangeStart, rangeEnd);
            if (player != null) {
                seekBar.setVisibility(View.GONE);
                pausePlayback();
                if (rangeSlider.isMinThumbPressed()) {
                    player.seekTo(getRangeStartMs());
                } else {
                    player.seekTo(getRangeEndMs());
                }
            }
        }
    };

    /**
     * A single-value change rewinds to the range start and mirrors it on the seek bar.
     */
    private OnSingleChangeListener<Integer> progressListener = new OnSingleChangeListener<Integer>() {
        @Override
        public void onValueChanged(RangeSeekBar<?> rangeSeekBar, Integer stop) {
            if (player != null) {
                pausePlayback();
                player.seekTo(getRangeStartMs());
                seekBar.setProgress(getRangeStartMs());
            }
        }
    };

    /**
     * Tracks the strip's scroll. ACTION_MOVE updates scrollOffset directly. After ACTION_UP, a
     * delayed message polls every 1 ms while scrollX keeps changing, so a fling's final position
     * is also captured. Returning false leaves normal scrolling to the view.
     */
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        private int lastScrollX = 0;
        // Arbitrary id that identifies the polling messages on messageHandler.
        private int scrollMessageId = -9983761;
        private Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View view = (View) msg.obj;
                if (msg.what == scrollMessageId) {
                    if (lastScrollX != view.getScrollX()) {
                        // Re-posts only while the position is still moving; once two reads match,
                        // polling stops after this last update.
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(scrollMessageId, view), 1);
                        lastScrollX = view.getScrollX();
                    }
                    scrollOffset = view.getScrollX();
                    seekToRangeStart();
                    seekBar.setVisibility(View.GONE);
                    seekBar.setProgress(getRangeStartMs());
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(scrollMessageId, v), 5);
                    break;
                case MotionEvent.ACTION_MOVE:
                    seekBar.setVisibility(View.GONE);
                    scrollOffset = v.getScrollX();
                    seekToRangeStart();
                    break;

            }

            return false;
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {// 播放按钮
            playButton.setVisibility(View.GONE);
            // Resumes from wherever the player was left, which pause and seek paths set to the
            // range start.
            player.startPlayback();
            seekBar.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pausePlayback();
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Export clip when click button
            if (rangeSlider != null && videoInfo != null) {
                pausePlayback();
                // Videos shorter than minDuration are rejected before any export is attempted.
                if (minDuration > videoInfo.duration) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.video_shorten_too_short),
                            Toast.LENGTH_SHORT)
                            .show();

                    ReportManager.reportClips(1, Integer.toString((int)videoInfo.duration),
                            Integer.toString((int)videoInfo.duration),
                            1, 3);

                } else {
                    exportClip();
                }
            }
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Single dispatcher for the launch, player-state, loop and shorten-result messages, created on
     * the thread that builds the activity.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LAUNCH:
                    ThreadHelper.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            attachPlayerView();
                            // Deferred so the player view exists in the container before the path
                            // is loaded.
                            player.playVideoPath(videoInfo.path);
                        }
                    });
                    break;
                case MSG_FIRST_FRAME_SHOWN:
                    onFirstFrameShown();
                    break;
                case MSG_LOOP_REGION:
                    updateProgress();
                    loopSegment();
                    break;
                case MSG_PLAYBACK_COMPLETE:
                    // Both messages pause and rewind to the range start. Only MSG_PLAYBACK_ERROR
                    // also clears the loading state and enables confirm.
                    showPausedState();
                    break;
                case MSG_PLAYBACK_ERROR:
                    showReadyState();
                    break;
                case MSG_SHORTEN_COMPLETE:
                    loadingLayout.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    confirmButton.setEnabled(true);
                    Bundle bundle = msg.getData();
                    // The shortened file's path from the callback; its length is re-read from the
                    // file itself rather than from the bundle.
                    String shortend = bundle.getString("videoPath");
                    videoInfo.thumbPath = shortend;
                    videoInfo.flag = getVideoDuration(shortend);
                    saveThumbnail();
                    // A result under 500 ms is treated as a failed cut. The user stays here with
                    // the play button shown instead of moving on to publishing.
                    if (videoInfo.flag < 500) {
                        ReportManager.reportClips(1, Integer.toString((int)videoInfo.duration), Integer.toString((int)videoInfo.flag),
                                1, 2);
                        playButton.setVisibility(View.VISIBLE);
                        Toast.makeText(context,
                                context.getResources().getString(R.string.video_shorten_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        ReportManager.reportClips(0, Integer.toString((int)videoInfo.duration), Integer.toString((int)videoInfo.flag),
                                1, 99);
                        PublishActivity.start(context, videoInfo);
                    }
                    break;

            }

            return true;
        }
    });

    public ShortenListener getShortenListener() {
        return callback;
    }

    /**
     * On success, rescans the new file and hands the path to handler as MSG_SHORTEN_COMPLETE, so
     * the view work happens in the handler callback. On failure, it restores the editor controls
     * and reports the failure.
     */
    ShortenListener callback = new ShortenListener() {
        @Override
        public boolean onShortened(String shortenPath) {
            int duration = getVideoDuration(shortenPath);
            VideoInfo.scanFile(context, shortenPath);
            Message msg = new Message();
            msg.what = MSG_SHORTEN_COMPLETE;
            Bundle data = new Bundle();
            data.putString("videoPath", shortenPath);
            data.putInt("duration", duration);
            msg.setData(data);
            handler.sendMessage(msg);
            return true;
        }

        @Override
        public boolean onShortenFailed() {
            Log.d(logTag, "shorten the video failed");
            ThreadHelper.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                    Toast.makeText(context,
                            context.getResources().getString(R.string.video_shorten_failed), Toast.LENGTH_SHORT).show();
                    ReportManager.reportClips(1, Integer.toString((int)videoInfo.duration),
                            "0", 1, 1);
                }
            });
            return true;
        }
    };
    
    /**
     * Reads the duration in milliseconds from file metadata. Any runtime failure, including a
     * missing value making Integer.valueOf throw NumberFormatException, leaves the result at 0.
     * The retriever is released in every case.
     */
    public int getVideoDuration(String path) {
        int videoDuration = 0;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            videoDuration = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoDuration;
    }



}
