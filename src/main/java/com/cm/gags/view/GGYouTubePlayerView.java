/*
 * Turns a cover card (thumbnail, duration, flag, author) into a playing video by borrowing a
 * GGPlayer from PlayerManager and adding it as its bottom child. Starting goes from startPlayback,
 * which first checks two native plugins and otherwise waits for their download, to preparePlayer,
 * which restores or obtains a player, sets its MediaSource and shows a buffering mask with a timed
 * percentage. The IPlayerClient callbacks then fade the cover out, draw an error layout or go back
 * to the cover. releasePlayer, reached through showCover, stopPlayer and onDetach, hands the
 * player back, nulls the field and resets the cover. Decisions read the static
 * NetWorkReceiver.netType and ConfirmDialog.confirmed, and most user events are passed to an
 * optional PlayerUiController listener.
 */
package com.cm.gags.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.PluginConstants;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.common.utils.KFile;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.plugin.base.PluginManager;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.video.player.GGPlayer;
import com.cm.gags.video.player.GGPlayerControllerUI;
import com.cm.gags.video.player.GGPlayerUIDelegate;
import com.cm.gags.video.player.IPlayerClient;
import com.cm.gags.video.player.IPlayerController;
import com.cm.gags.video.player.MediaSource;
import com.cm.gags.video.videoparser.CMVideo.CMVideoParser;
import com.cm.gags.view.viewpagerindicator.PlayerListener;
import com.cm.gags.view.viewpagerindicator.PlayerManager;

import java.util.List;

public class GGYouTubePlayerView extends FrameLayout implements View.OnClickListener, PlayerListener {
    /**
     * Asks before playing over mobile data; its content is built once in initViews and its confirm
     * listener is attached on each cover tap that needs it.
     */
    ConfirmDialog mobileDialog;
    TextView percentText;
    GGPlayer player;
    View coverView;
    private ValueAnimator progressAnimator;
    ImageView coverImage;
    private Animation fadeAnimation;
    private TextView durationText;
    private TextView subtitleText;
    private View loadingMask;
    private TextView statusText;
    private TextView titleText;
    private ImageView authorIcon;
    private TextView authorName;
    private ImageView flagIcon;
    private ImageView replayIcon;
    private TextView errorText;
    private View errorPanel;
    private TextView errorMessage;
    private ImageView retryButton;
    private View authorPanel;
    /**
     * Last code passed to onError, kept so setDisplayType can redraw the matching error layout
     * after the display type changes.
     */
    int errorType;
    PlayerReportHelper reportHelper;
    /**
     * Key handed to BaseActivity.setPlaybackKey by openInList and registerInActivity.
     */
    int position;
    /**
     * Set by bindVideoInfo; preparePlayer does nothing while it is null, and onPrepared reads its
     * author fields.
     */
    ChannelVideoInfo videoInfo;
    private ImageView verifiedIcon;

    ImageView thumbnail;
    /**
     * Remembered full-screen flag, updated by setFullScreen and by the player's UI delegate, and
     * pushed into each newly attached player in onAttach.
     */
    private boolean fullScreen = false;
    /**
     * Value that getCurrentPosition returns while no player is attached.
     */
    private int savedPosition = 0;
    /**
     * Used only to size the cover image before its bitmap arrives: 400 / (16 / 9.0) gives a height
     * of 225.
     */
    private final double aspectRatio = 16 / 9.0;
    private int duration;
    /**
     * When true, onPrepared starts the video only on Wi-Fi or on confirmed mobile data; when
     * false, a prepared video always starts.
     */
    private boolean autoPlayEnabled = false;
    /**
     * Confirm button of mobileDialog: registers this view with the host activity, starts playback
     * and closes the dialog.
     */
    OnClickListener confirmListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            openInList();
            startPlayback();
            mobileDialog.dismiss();
        }
    };
    PlayerUiController listener;
    /**
     * Registers this view with the host activity, in list mode only, through openInList.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openInList();
        }
    };
    /**
     * Callbacks from the attached player, set on each new player in preparePlayer; they act on
     * whatever player field this view holds at call time.
     */
    private IPlayerClient playerClient = new IPlayerClient() {
        @Override
        public void onPrepared(IPlayerController player) {
            // Example: with autoPlayEnabled false this is true and the network is never checked;
            // with autoPlayEnabled true on mobile data and no confirmation it stays false.
            boolean autoPlay = !autoPlayEnabled;

            // The report receives the duration from the prepared player before its prepared event.
            if (reportHelper != null) {
                reportHelper.setVideoDuration(player.getDuration());
                reportHelper.onPrepared();
            }

            if (listener != null)
                listener.onVideoPrepared();

            // With autoPlayEnabled, playing needs either Wi-Fi, or mobile data after the shared
            // ConfirmDialog.confirmed flag is set; any other network type keeps the cover.
            // Without it, the playback was started by the user and goes on.
            if (autoPlayEnabled) {
                if (NetWorkReceiver.netType == NetType.NET_TYPE_WIFI) {
                    autoPlay = true;
                } else if (NetWorkReceiver.netType == NetType.NET_TYPE_MOBILE) {
                    if (ConfirmDialog.confirmed) {
                        autoPlay = true;
                    }
                }
            }

            if (autoPlay) {
                fadeOutCover();
            } else {
                // Not playing: showCover releases the player and nulls the field, which is why the
                // later start is guarded by the same flag.
                showCover();
            }

            // Repeats bindVideoInfo's author block, so the listener's current answer at prepare
            // time decides whether author views show.
            if (listener != null && listener.canShowAuthorAndControls()) {
                authorPanel.setVisibility(View.VISIBLE);
                authorName.setVisibility(View.VISIBLE);

                // Example: an 11-character author "abcdefghijk" becomes "abcdefgh..." on API 15 or
                // lower; later APIs keep the full text and limit the TextView to 8 ems.
                if (!TextUtils.isEmpty(videoInfo.getAuthor()) && videoInfo.getAuthor().length() >= 8) {
                    String stringLimit8 = videoInfo.getAuthor().substring(0, 8);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        authorName.setText(stringLimit8 + "...");
                    } else {
                        authorName.setMaxEms(8);
                        authorName.setText(videoInfo.getAuthor());
                    }
                } else {
                    authorName.setText(videoInfo.getAuthor());
                }
                // Loaded with the application context so the request is not bound to the
                // activity's lifecycle; the gray head shows until the icon arrives.
                Glide.with(getContext().getApplicationContext())
                        .load(videoInfo.getAuthorIconUrl())
                        .asBitmap()
                        .placeholder(R.drawable.default_gray_head)
                        .into(authorIcon);

                if (videoInfo.getUserByVerified()) {
                    verifiedIcon.setVisibility(View.VISIBLE);
                } else {
                    verifiedIcon.setVisibility(View.GONE);
                }
            } else {
                authorPanel.setVisibility(View.GONE);
                authorName.setVisibility(View.GONE);
            }

            // Started last, after the cover and author views are set.
            if (autoPlay) {
                player.start();
            }
        }

        @Override
        public boolean onError(IPlayerController player, int code, int extra) {
            if (listener != null)
                listener.onPlaybackStateChanged();

            showErrorState(code);
            errorType = code;

            if (reportHelper != null) {
                reportHelper.onError(code, extra);
                // Playback is reported as stopped at the failure position, together with the
                // player's report URL.
                reportHelper.onStop(player.getCurrentPosition(), getReportSourceUrl());
            }
            // Returning true marks the error as handled by this client.
            return true;
        }

        /**
         * A finished video is reported complete and goes back to the cover, which also releases
         * the player.
         */
        @Override
        public void onCompletion(IPlayerController player) {
            if (reportHelper != null) {
                reportHelper.onComplete();
            }
            showCover();
        }

        @Override
        public void onPlayerStateChanged(int oldState, int newState) {

            // newState is an ordinal of GGPlayer.STATE; a value outside its range throws
            // ArrayIndexOutOfBoundsException, and unlisted states do nothing.
            switch (GGPlayer.STATE.values()[newState]) {
                case STATE_STOP:
                    break;
                // Reaching PLAYING, also after a pause, reports a restart and removes the
                // buffering mask and its percentage.
                case STATE_PLAYING:
                    if (reportHelper != null) {
                        reportHelper.onRestart();
                    }
                    hideLoadingMask();
                    break;
                // A pause puts the cover and loading mask back and tells the listener with
                // onPlaybackStateChanged.
                case STATE_PAUSE:
                    showLoadingState();
                    if (listener != null) {
                        listener.onPlaybackStateChanged();
                    }
                    break;
                default:
            }
        }

        @Override
        public void onOpenProgress(IPlayerController player, int progress) {
        }

        @Override
        public void onSeekComplete(IPlayerController player) {
        }

        @Override
        public void onBufferingUpdate(IPlayerController player, int progress) {
        }

        @Override
        public void onVideoSizeAvalible(IPlayerController player, int width, int height, int sarNum, int sarDen) {
        }

        @Override
        public void onDecryptError(IPlayerController player, Object info) {
        }

    };
    /**
     * Controller-UI callbacks from the player, forwarded to the listener; without a listener each
     * answers false, null or does nothing.
     */
    private GGPlayerUIDelegate uiDelegate = new GGPlayerUIDelegate() {
        @Override
        public void onRequestFullScreen(boolean full) {
            // Stored before the listener check so onAttach can reapply the mode to a later player
            // even when no listener is set.
            fullScreen = full;
            if (listener != null) {
                if (full) {
                    listener.onEnterFullScreen();
                } else {
                    listener.onExitFullScreen();
                }
            }
        }

        @Override
        public void onShowControl() {

        }

        @Override
        public void onUIBtnClick(GGPlayerUIDelegate.UI_TYPE type) {
            if (listener != null) {
                listener.onControlAction(type);
            }
        }

        @Override
        public void onHideControl() {

        }

        @Override
        public boolean canPlayPrevious() {
            return listener != null && listener.canPlayPrevious();
        }

        @Override
        public boolean canPlayNext() {
            return listener != null && listener.canPlayNext();
        }

        @Override
        public String nextTitle() {
            return listener != null ? listener.getNextVideoTitle() : null;
        }
    };
    GGPlayerControllerUI.DISPLAY_TYPE displayType = GGPlayerControllerUI.DISPLAY_TYPE.LIST;
    BroadcastReceiver networkReceiver = null;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap shows the controller only when the listener allows it and a player is
            // attached; otherwise it is left unhandled.
            if (listener != null && listener.canShowAuthorAndControls()) {
                if (player != null) {
                    player.showController();
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap is always consumed and plays the floating thumbs-up at the tap point,
            // in this view's coordinates.
            playFloatAnimation((int) e.getX(), (int) e.getY());
            if (listener != null) {
                listener.onPlayerDoubleTapped();
            }
            return true;
        }
    };
    /**
     * Built in a field initializer, which runs after the FrameLayout constructor, so getContext()
     * is already set; it is fed from onInterceptTouchEvent.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

    /**
     * Only the XML-inflation constructor exists; initViews looks up every child view, so the view
     * fields are set once construction ends.
     */
    public GGYouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public void onAttach(GGPlayer player) {
        this.player = player;

        setDisplayType(displayType);
        setFullScreen(fullScreen);
    }

    @Override
    public void onDetach(GGPlayer player) {
        this.player = null;
        this.stopPlayer(false);
    }

    public void onPlaybackIdle() {
    }

    public void setAutoPlayEnabled(boolean v) {
        autoPlayEnabled = v;
    }

    public void setReportHelper(PlayerReportHelper helper) {
        this.reportHelper = helper;
    }

    public PlayerReportHelper getReportHelper() {
        return this.reportHelper;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden title keeps its space; bindVideoInfo itself
     * sets it GONE.
     */
    public void setTitleVisible(boolean b) {
        if (!b) {
            titleText.setVisibility(View.INVISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(Context context) {
        // Inflates player_view into this FrameLayout; every findViewById below depends on its ids.
        inflate(context, R.layout.player_view, this);

        coverView = findViewById(R.id.cover);
        coverView.setAlpha(0.99f);
        coverView.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        thumbnail = (ImageView) findViewById(R.id.r_thumnail);
        durationText = (TextView) findViewById(R.id.duration);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        authorPanel = findViewById(R.id.author_panel);
        authorIcon = (ImageView) findViewById(R.id.author_icon);
        authorName = (TextView) findViewById(R.id.author_name);
        verifiedIcon = (ImageView) findViewById(R.id.verified_icon);
        flagIcon = (ImageView) findViewById(R.id.flag);
        loadingMask = findViewById(R.id.loading_mask);
        percentText = (TextView) findViewById(R.id.percent_text);
        statusText = (TextView) findViewById(R.id.status_text);
        replayIcon = (ImageView) findViewById(R.id.replay_icon);
        errorText = (TextView) findViewById(R.id.error_text);
        errorPanel = findViewById(R.id.error_panel);
        errorMessage = (TextView) findViewById(R.id.error_message);
        retryButton = (ImageView) findViewById(R.id.retry_button);
        titleText = (TextView) findViewById(R.id.title_text);

        // One-second fade of the cover; only its end hides the cover, and clearAnimation there
        // lets onClick accept cover taps again.
        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                coverView.clearAnimation();
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        mobileDialog = new ConfirmDialog(getContext());
        // Any Throwable while building the dialog content is ignored, leaving the dialog without
        // this content.
        try {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.confirm_content, null);
            mobileDialog.setContent(v, R.string.play_confirm, R.string.yes, null);
        } catch (Throwable e) {
        }

        // Timed percentage, not fed by player buffering: it eases from 0 through 85 and 95 to 99
        // over ten seconds and never shows 100; hideLoadingMask cancels it.
        progressAnimator = ValueAnimator.ofInt(0, 85, 95, 99);
        progressAnimator.setDuration(10000);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                percentText.setText(value + "%");
            }

        });

        // Cover, author panel and author name share onClick, which tells them apart by identity.
        authorPanel.setOnClickListener(this);
        authorName.setOnClickListener(this);
    }

    /**
     * Asks the player while one is attached, otherwise returns savedPosition.
     */
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return savedPosition;
        }
    }

    /**
     * Empty string when no player is attached, as passed to the onError stop report.
     */
    public String getReportSourceUrl() {
        if (player != null) {
            return player.getReportSourceURL();
        } else {
            return "";
        }
    }

    /**
     * Falls back to the duration field when no player is attached.
     */
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return duration;
        }
    }

    public void handleToupaiLink(final int id, final String category, final String source, final String link) {
        if (link.indexOf("toupai://") >= 0) {
            TaskScheduler.execute(6, new Runnable() {
                @Override
                public void run() {
                    String lolipopUrl = CMVideoParser.getVidUrl(source);
                    MediaSource mediaSource = new MediaSource(lolipopUrl, false, category, link);
                    player.setDataSource(mediaSource);
                    player.start();
                }
            });
        }
    }

    public void setDisplayType(GGPlayerControllerUI.DISPLAY_TYPE type) {
        displayType = type;
        if (player != null) {
            player.setDisplayType(type);
        }
        // Error layouts differ between SMALL and the other types, so a visible error is redrawn
        // for the new type from errorType.
        if (errorPanel.getVisibility() == VISIBLE || errorText.getVisibility() == VISIBLE) {
            showErrorState(errorType);
        }
    }

    public void bindVideoInfo(ChannelVideoInfo info) {
        // A null info leaves the view unchanged.
        if (info != null) {
            // Binding always starts from the cover: any player this view holds is released first.
            showCover();

            int videoDuration = info.getDuration();
            // A duration of zero or less hides the label.
            if (videoDuration <= 0) {
                durationText.setVisibility(GONE);
            } else {
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(TimeFormatUtils.formatDuration(videoDuration));
            }
            List<String> flagImages = info.getFlagImages();
            // Only the first flag image is shown.
            if (flagImages != null && flagImages.size() > 0) {
                flagIcon.setVisibility(View.VISIBLE);
                Glide.with(AppContext.getContext())
                        .load(flagImages.get(0))
                        .asBitmap()
                        .into(flagIcon);
            } else {
                flagIcon.setVisibility(View.GONE);
            }

            // Two requests for the first image: the thumbnail loads first, and only once it is
            // shown is the same URL loaded into coverImage, which is then fitted over the
            // thumbnail's area.
            if (info.getImages() != null && info.getImages().size() > 0) {
                // Both images are cleared first so the previous bitmap is not shown while the new
                // one loads.
                thumbnail.setImageDrawable(null);
                coverImage.setImageBitmap(null);
                if (getContext() != null) {
                    final Context appContext = AppContext.getContext();
                    final String imageUrl = info.getImages().get(0);
                    final String title = info.getTitle();
                    RequestListener<String, Bitmap> sizeListener = new RequestListener<String, Bitmap>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target,
                                boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            // Until the second request lands, coverImage is a centered 400 x 225
                            // box, since 400 / 1.777... truncates to 225.
                            int overrideWidth = 400;
                            int overrideHeight = (int) (overrideWidth / aspectRatio);
                            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            coverImage.setLayoutParams(new FrameLayout.LayoutParams(overrideWidth, overrideHeight, Gravity.CENTER));
                            // Returning false lets Glide still deliver the bitmap to
                            // thumbnailTarget.
                            return false;
                        }

                    };
                    final RequestListener<String, Bitmap> coverListener = new RequestListener<String, Bitmap>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target,
                                boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            // The bitmap is applied on the next pre-draw, when thumbnail's top and
                            // height reflect the current layout.
                            ViewTreeObserver obser = coverImage.getViewTreeObserver();
                            obser.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                                @Override
                                public boolean onPreDraw() {
                                    // Removed first so this runs once per loaded bitmap.
                                    coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                    int SpaceTop = thumbnail.getTop();
                                    // Example: thumbnail top 0, height 360 and a bitmap 225 high
                                    // give margins of 0 on top and 135 below, so the stretched
                                    // image fills 225 pixels from the top.
                                    int SpaceBottom = thumbnail.getHeight() - resource.getHeight() - SpaceTop;
                                    coverImage.setImageBitmap(resource);
                                    coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                                    lp.setMargins(0, SpaceTop, 0, SpaceBottom);
                                    coverImage.setLayoutParams(lp);

                                    // True lets the current frame be drawn.
                                    return true;
                                }
                            });
                            // True tells Glide the bitmap is handled, so Glide does not set it
                            // into coverImage itself; the pre-draw listener does.
                            return true;
                        }

                    };
                    // Sets the thumbnail as usual, then starts the coverImage request with the
                    // title as its content description.
                    BitmapImageViewTarget thumbnailTarget = new BitmapImageViewTarget(thumbnail) {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            coverImage.setContentDescription(title);
                            Glide.with(appContext)
                                    .load(imageUrl)
                                    .asBitmap()
                                    .listener(coverListener)
                                    .into(coverImage);
                        }
                    };
                    Glide.with(getContext().getApplicationContext())
                            .load(imageUrl)
                            .asBitmap()
                            .listener(sizeListener)
                            .into(thumbnailTarget);
                }
            }

            videoInfo = info;
            titleText.setText(info.getTitle());
            // The title text is set but hidden; setTitleVisible shows it.
            titleText.setVisibility(GONE);

            // Without a listener the author views keep their previous visibility, so setListener
            // must come before bindVideoInfo for the author block to show.
            if (listener != null) {
                if (listener.canShowAuthorAndControls()) {
                    authorPanel.setVisibility(View.VISIBLE);
                    authorName.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(info.getAuthor()) && info.getAuthor().length() >= 8) {
                        String stringLimit8 = info.getAuthor().substring(0, 8);
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            authorName.setText(stringLimit8 + "...");
                        } else {
                            authorName.setMaxEms(8);
                            authorName.setText(info.getAuthor());
                        }
                    } else {
                        authorName.setText(info.getAuthor());
                    }
                    Glide.with(getContext().getApplicationContext())
                            .load(info.getAuthorIconUrl())
                            .asBitmap()
                            .placeholder(R.drawable.default_gray_head)
                            .into(authorIcon);

                    if (info.getUserByVerified()) {
                        verifiedIcon.setVisibility(View.VISIBLE);
                    } else {
                        verifiedIcon.setVisibility(View.GONE);
                    }
                } else {
                    authorPanel.setVisibility(View.GONE);
                    authorName.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setListener(PlayerUiController l) {
        this.listener = l;
    }

    /**
     * False when no player is attached.
     */
    public boolean isPreparing() {
        if (player != null) {
            return player.isPreparing();
        }
        return false;
    }

    /**
     * 切换到播放准备
     */
    public void showCover() {
        releasePlayer(true);
    }

    public void stopPlayer(boolean statusBarBlack) {
        releasePlayer(statusBarBlack);
    }

    public void releasePlayer(boolean statusBarBlack) {
        // The report position must be read before the player is handed back and the field nulled
        // below.
        if (player != null && reportHelper != null) {
            Log.d("setSourceUrl", "SourceUrl = " + player.getReportSourceURL());
            reportHelper.maxWindowOrMinWindowReport(player.getCurrentPosition(), player.getReportSourceURL());
        }
        Logger.getInstance().info(LogType.LOG_TYPE_PLAYER,
                "GGYouTubePlayerView releasePlayerAndDispCover stop:%b", statusBarBlack);
        coverView.clearAnimation();
        // Cover back on screen and clickable, with both error views hidden and the replay icon
        // shown.
        coverView.setVisibility(View.VISIBLE);
        coverView.setEnabled(true);
        errorText.setVisibility(GONE);
        errorPanel.setVisibility(GONE);
        showPlayerCover();

        // Resetting the fade lets the next fadeOutCover run it again from full opacity.
        fadeAnimation.reset();

        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            // True hands the player to PlayerManager.releasePlayer, false to
            // releasePlayerKeepState; preparePlayer later tries restorePlayer before obtaining a
            // new one.
            if (statusBarBlack) {
                PlayerManager.getInstance().releasePlayer(this.player);
            } else {
                PlayerManager.getInstance().releasePlayerKeepState(this.player);
            }
            player = null;
        }
        hideLoadingMask();

        // Drops the plugin progress receiver from startPlayback; a failed unregister is ignored
        // and leaves the field set, so a later startPlayback will not register again.
        if (networkReceiver != null) {
            try {
                this.getContext().unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the replay icon over the cover.
     */
    private void showPlayerCover() {
        replayIcon.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * With no player attached the video counts as complete.
     */
    public boolean isComplete() {
        if (player != null) {
            return player.isComplete();
        }
        return true;
    }

    /**
     * Paused only when an attached player is in STATE_PAUSE.
     */
    public boolean isPaused() {
        if (player != null) {
            return player.getState() == GGPlayer.STATE.STATE_PAUSE;
        }
        return false;
    }

    /**
     * Hides the replay icon and both error views and shows the cover with the loading mask;
     * onClick ignores cover taps while the mask is shown.
     */
    private void showLoadingState() {
        replayIcon.setVisibility(View.GONE);
        errorText.setVisibility(GONE);
        errorPanel.setVisibility(GONE);
        loadingMask.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        coverView.setEnabled(true);
    }

    private void showErrorState(int errorCode) {

        // Code -2 while the network type is not unavailable uses the network error strings; every
        // other case, including -2 with no network, uses the generic strings.
        if (NetWorkReceiver.netType != NetType.NET_TYPE_UNAVAILABLE && errorCode == -2) {

            // SMALL shows one inline line of text; every other display type hides the title and
            // flag and shows the panel with a retry button.
            if (displayType == GGPlayerControllerUI.DISPLAY_TYPE.SMALL) {
                errorPanel.setVisibility(GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.video_play_network_error_inline));
                // The inline network error text is not tappable; its old listener is cleared.
                errorText.setOnClickListener(null);
            } else {
                titleText.setVisibility(INVISIBLE);
                flagIcon.setVisibility(GONE);
                errorText.setVisibility(GONE);
                errorPanel.setVisibility(View.VISIBLE);
                errorMessage.setText(getResources().getString(R.string.video_play_network_error_fullscreen));
                // Retry starts whatever player is attached when the button is tapped.
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        player.start();
                    }
                });
            }
        } else {
            if (displayType == GGPlayerControllerUI.DISPLAY_TYPE.SMALL) {
                errorPanel.setVisibility(GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.video_play_error_inline));
                // The inline generic error is tappable and starts the attached player.
                errorText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        player.start();
                    }
                });
            } else {
                titleText.setVisibility(INVISIBLE);
                flagIcon.setVisibility(GONE);
                errorText.setVisibility(GONE);
                errorPanel.setVisibility(View.VISIBLE);
                errorMessage.setText(getResources().getString(R.string.video_play_error_fullscreen));
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        player.start();
                    }
                });
            }
        }
    }

    /**
     * Hides the mask and stops the percentage animator together, so the two never run apart.
     */
    private void hideLoadingMask() {
        loadingMask.setVisibility(View.GONE);
        progressAnimator.cancel();
    }

    /**
     * Uses the network rules with autoPlay false: Wi-Fi and mobile data start playback, anything
     * else returns to the cover.
     */
    public void playWithNetworkCheck(boolean isAutoPlay) {
        checkNetworkAndPlay(false, isAutoPlay);
    }

    /**
     * Example: checkNetworkAndPlay(false, false) on Wi-Fi marks the report as auto play and
     * starts; on mobile it starts without touching the report; with no network it shows a toast
     * and the cover. A true autoPlay starts on any network.
     */
    public void checkNetworkAndPlay(boolean autoPlay, boolean isAutoPlay) {
        if (autoPlay || NetWorkReceiver.netType == NetType.NET_TYPE_WIFI) {
            if (!isAutoPlay) {
                if (reportHelper != null) {
                    reportHelper.setAutoPlay(true);
                }
                Log.d("tcjAutoPlay", "tcjAutoPlay = true");
            }
        }
        if (autoPlay || NetWorkReceiver.netType == NetType.NET_TYPE_WIFI) {
            startPlayback();
        } else if (!autoPlay && NetWorkReceiver.netType == NetType.NET_TYPE_MOBILE) {
            startPlayback();
        } else if (NetWorkReceiver.netType == NetType.NET_TYPE_UNAVAILABLE) {
            Toast.makeText(getContext(), getContext().getText(R.string.net_unavailable), Toast.LENGTH_SHORT)
                    .show();
            showCover();
        } else {
            showCover();
        }
    }

    /**
     * Records the video with DataPersistenceManager on each call, even when playback then waits
     * for plugins.
     */
    final void startPlayback() {
        DataPersistenceManager.getInstance().addChannelVideo(videoInfo);

        // Both native libraries must exist before a player is prepared; each missing one is
        // reported to PluginManager and an update is forced.
        boolean isLastInfExist = KFile.checkLastIJKLibExist();
        boolean isIVideoParserExist = KFile.checkVideoParserLibExist();

        if (!isLastInfExist || !isIVideoParserExist) {
            // 判断插件是否存在。
            if (!isLastInfExist) {
                PluginManager.shareInstance().detactPluginLost(PluginConstants.IJK_PLUGIN);
            }
            if (!isIVideoParserExist) {
                PluginManager.shareInstance().detactPluginLost(PluginConstants.VIDEO_PARSER_PLUGIN);
            }

            // Registered once; ProgressReceiver gets this view, and releasePlayer unregisters it.
            if (networkReceiver == null) {
                networkReceiver = new ProgressReceiver(GGYouTubePlayerView.this);
                IntentFilter itFilter = new IntentFilter();
                itFilter.addAction(PluginConstants.ACTION_PLUGIN_PROGRESS);
                getContext().registerReceiver(networkReceiver, itFilter);
            }


            // The loading mask shows the download status text; the percentage animator is not
            // started on this path.
            showLoadingState();
            statusText.setText(R.string.download_lastersdk);
            statusText.setVisibility(View.VISIBLE);
            PluginManager.shareInstance().checkUpdateForce();
        } else {
            preparePlayer();
        }
    }

    private void preparePlayer() {
        if (videoInfo == null) {
            return;
        }

        boolean isResume = false;
        // A player is set up and added only when none is attached; an attached one is reused as it
        // is.
        if (player == null) {
            // A player returned by restorePlayer marks a resume: its data source is kept and
            // starting depends on its state.
            player = PlayerManager.getInstance().restorePlayer(this.getContext(), this);
            if (player != null) {
                isResume = true;
            } else {
                player = PlayerManager.getInstance().obtainPlayer(this.getContext(), this);
            }
            // getContext() must be an Activity here, or the cast throws ClassCastException.
            player.setActivity((Activity) getContext());
            player.setClient(playerClient);
            player.setUIDelegate(uiDelegate);

            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Index 0 puts the player below the cover, masks and error views, which are drawn
            // after it.
            this.addView(player, 0, playerParams);
        }

        if (reportHelper != null) {
            // A fresh player reports a start; a resumed one reports its duration and prepared
            // state at once.
            if (!isResume) {
                reportHelper.reportStart();
                Log.d("reportStart", "reportStart");
            } else {
                reportHelper.setVideoDuration(player.getDuration());
                reportHelper.onPrepared();
            }
        }

        if (videoInfo != null && player != null) {
            if (videoInfo.getUrl() != null) {
                // A toupai: scheme is resolved to a playable URL by CMVideoParser; other URLs are
                // used as parsed.
                Uri uri = Uri.EMPTY;
                try {
                    uri = Uri.parse(videoInfo.getUrl());
                    if (!TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().equals("toupai")) {
                        uri = Uri.parse(CMVideoParser.getVidUrl(videoInfo.getUrl()));
                    }
                } catch (Exception e) {
                    // Any parse or resolve failure falls back to Uri.EMPTY, whose string then
                    // becomes the source.
                    uri = Uri.EMPTY;
                }

                // Only a fresh player gets a new MediaSource, with the first image, if any, as its
                // image URL.
                if (!isResume) {
                    String imgUrl = null;
                    if (videoInfo.getImages() != null && videoInfo.getImages().size() > 0) {
                        imgUrl = videoInfo.getImages().get(0);
                    }
                    MediaSource mediaSource = new MediaSource(uri.toString(), true, videoInfo.getTitle(), imgUrl);
                    player.setDataSource(mediaSource);

                }

                if (reportHelper != null) {
                    reportHelper.onStartLoading();
                }
            }
        }

        if (isResume) {
            // The cover is set GONE before fadeOutCover, so isShown() is false there: no fade runs
            // and no listener call is made, only the loading mask is hidden.
            coverView.setVisibility(GONE);
            fadeOutCover();

            // A resumed player still preparing brings the cover back with the buffering mask and
            // percentage.
            if (player.isPreparing()) {
                showLoadingState();
                statusText.setText(R.string.buffering);
                statusText.setVisibility(View.GONE);
                if (!progressAnimator.isStarted()) {
                    progressAnimator.start();
                }
            } else {
                fadeOutCover();
            }

            // A completed resumed video is not restarted.
            if (!player.isComplete()) {
                player.start();
            }

        } else {

            // A fresh player starts at once; the buffering mask stays until PLAYING is reached or
            // onPrepared fades the cover.
            player.start();

            showLoadingState();
            // The buffering text is set but left hidden, so only the percentage shows.
            statusText.setText(R.string.buffering);
            statusText.setVisibility(View.GONE);
            if (!progressAnimator.isStarted()) {
                progressAnimator.start();
            }
        }
    }

    public void pausePlayback() {
        if (player != null)
            player.pause();
    }

    public void resumePlayback() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Stored so onAttach can apply it to a player attached later.
     */
    public void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        if (player != null) {
            player.setFullScreen(isFullScreen);
        }
    }

    /**
     * False when no player is attached, whatever the stored flag says.
     */
    public boolean isFullScreen() {
        if (player == null)
            return false;

        return player.isFullScreen();
    }

    final void fadeOutCover() {
        hideLoadingMask();
        // Only a visible cover fades; disabling it blocks cover taps until releasePlayer or
        // showLoadingState enables it again.
        if (coverView.isShown()) {
            coverView.startAnimation(fadeAnimation);
            coverView.setEnabled(false);
            if (listener != null) {
                listener.onPlaybackStateChanged();
            }
        }
    }

    /**
     * Adds a thumbs-up image at the tap point, animates it and removes it when the rise ends.
     */
    private void playFloatAnimation(int x, int y) {
        final ImageView floatView = new ImageView(getContext());
        floatView.setImageResource(R.drawable.float_thumbup);
        addView(floatView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int[] screenLoc = new int[2];
        getLocationOnScreen(screenLoc);
        floatView.setX(x);
        // Rises 200 px from the tap's y over 1.5 s while slowing down.
        final ObjectAnimator yAnimator = ObjectAnimator.ofFloat(floatView, "translationY", y, y - 200);
        yAnimator.setDuration(1500);
        yAnimator.setInterpolator(new DecelerateInterpolator());

        // Rocks between -30 and 30 degrees each half second without end; the rise's end listener
        // stops it.
        final ObjectAnimator xAnimator = ObjectAnimator.ofFloat(floatView, "rotation", -30f, 30f);
        xAnimator.setRepeatMode(ValueAnimator.REVERSE);
        xAnimator.setRepeatCount(ValueAnimator.INFINITE);
        xAnimator.setDuration(500);

        // Stays opaque for 0.5 s, then fades over 1 s, finishing with the rise at 1.5 s.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(floatView, "alpha", 1f, 0f);
        alphaAnimator.setStartDelay(500);
        alphaAnimator.setDuration(1000);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(yAnimator, xAnimator, alphaAnimator);
        as.start();
        yAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends the endless rotation before removing the view.
                xAnimator.end();
                removeView(floatView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch, including those aimed at children such as the player, goes through the
        // gesture detector; returning the default result keeps normal dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        if (view == coverView) {
            // Ignored while the loading mask is visible or the fade animation is still attached to
            // the cover.
            if (loadingMask.isShown() || coverView.getAnimation() != null) {
                return;
            }
            // On mobile data without the shared confirmation, the dialog decides, and its confirm
            // button starts playback.
            if (NetWorkReceiver.netType == NetType.NET_TYPE_MOBILE && !ConfirmDialog.confirmed) {
                mobileDialog.setConfirmListener(confirmListener);
                mobileDialog.show();
            } else {
                // With a listener, starting is left to it; without one, this view starts playback
                // itself.
                if (listener != null) {
                    listener.onCoverClicked();
                } else {
                    startPlayback();
                }
                openInList();
            }
        } else if (view == authorPanel || view == authorName) {
            // Author taps are debounced by AppUtils.isFastClick and need a listener.
            if (!AppUtils.isFastClick() && listener != null) {
                listener.onAuthorClicked();
            }
        }
    }

    final void openInList() {
        // Only list mode closes an attached player in the host and registers this view, its
        // position and video with a BaseActivity host.
        if (displayType == GGPlayerControllerUI.DISPLAY_TYPE.LIST) {
            hideActivityTabs();
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).setPlayerView(GGYouTubePlayerView.this);
                ((BaseActivity) getContext()).setPlaybackKey(position);
                ((BaseActivity) getContext()).setCurrentVideo(videoInfo);
            }
        }
    }

    public void setPosition(int p) {
        position = p;
    }

    /**
     * Moves the player down by offset pixels in its parent, below the host screen's header.
     */
    public void setTopOffset(int offset) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = offset;
            setLayoutParams(params);
        }
    }

    /**
     * After a failed plugin download, starts playback again in delayMs, which checks the plugins
     * and asks for their download once more.
     */
    public void tryFirstDownloadAgain(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlayback();
            }
        }, delayMs);
    }

    public void hideActivityTabs() {
        // NewMainActivity is checked first; both branches close an attached player with
        // closeIfAttached(false).
        if (getContext() instanceof BaseActivity) {
            if (getContext() instanceof NewMainActivity) {
                if (((NewMainActivity) getContext()).isPlayerAttached()) {
                    ((NewMainActivity) getContext()).closeIfAttached(false);
                }
            } else {
                if (((BaseActivity) getContext()).isPlayerAttached()) {
                    ((BaseActivity) getContext()).closeIfAttached(false);
                }
            }
        }
    }

    public void registerInActivity() {
        // Same registration as openInList, without closing the host's attached player.
        if (displayType == GGPlayerControllerUI.DISPLAY_TYPE.LIST && getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).setPlayerView(GGYouTubePlayerView.this);
            ((BaseActivity) getContext()).setPlaybackKey(position);
            ((BaseActivity) getContext()).setCurrentVideo(videoInfo);
        }
    }

    /**
     * Clears only the thumbnail; coverImage keeps its bitmap.
     */
    public void clearCoverImage() {
        if (thumbnail != null) {
            thumbnail.setImageDrawable(null);
        }
    }

}
