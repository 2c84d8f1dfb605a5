/*
 * Shows the detail page of one topic or album: a collapsing header with cover, title, description
 * and view count, above two tabbed video lists held in a ViewPager. Startup checks connectivity,
 * then initViews wires the views and requestTopicDetail loads the header data, which bindTopicInfo
 * shows. Each list reports its scroll position through onScrollChanged, which fades the toolbar,
 * moves the content and keeps the other list in step. The scroll limits are static fields computed
 * by onHeaderMeasured from the measured header, so every open instance shares them. The toolbar
 * also handles follow, share and upload, and onResume and onPause start and end a page show-time
 * report.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.cm.gags.GGApplication;
import com.cm.gags.R;
import com.cm.gags.adapter.TopicVideoRecyclerAdapter;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.listener.PageHost;
import com.cm.gags.report.AlbumFollowRequest;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoUploadReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.TopicDetailRequest;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.cm.gags.scroll.ScrollCallback;
import com.cm.gags.scroll.ScrollableView;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.PressHalfAlphaImageView;
import com.cm.gags.view.TopicVideoListView;

import java.util.List;

public class TopicAlumActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PageHost, ScrollCallback {
    /**
     * Supplies the two list pages for the ViewPager and keeps each created page in the activity's
     * pageViews, so a page is inflated at most once and keeps its state after it leaves the pager.
     */
    public static class TopicViewPagerAdapter extends PagerAdapter {
        final TopicAlumActivity activity;
        /**
         * Both values are -1, which is MATCH_PARENT, so each page fills the pager.
         */
        private FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(-1, -1);

        public TopicViewPagerAdapter(TopicAlumActivity t) {
            activity = t;
        }

        public int getCount() {
            return 2;
        }

        public void startUpdate(View container) {
        }

        /**
         * Both pages inflate the same list layout and differ only in the sort type they load with,
         * sortTypes[0] or sortTypes[1], and in which starts selected. On later calls the cached
         * view is added again without reloading.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = activity.pageViews.get(position);
            if (view == null) {
                switch (position) {
                    case 0: {
                        view = LayoutInflater.from(activity).inflate(R.layout.layout_topic_video_list, null);
                        ((TopicVideoListView) view).setSelected(true);
                        ((TopicVideoListView) view).setTopicAndLoad(activity.topicId, activity.topicName, TopicVideoListView.sortTypes[0], activity);
                        ((TopicVideoListView) view).setReportSource(activity.pageReportTag);
                    }
                    break;

                    case 1: {
                        view = LayoutInflater.from(activity).inflate(R.layout.layout_topic_video_list, null);
                        ((TopicVideoListView) view).setSelected(false);
                        ((TopicVideoListView) view).setTopicAndLoad(activity.topicId, activity.topicName, TopicVideoListView.sortTypes[1], activity);
                        ((TopicVideoListView) view).setReportSource(activity.pageReportTag);
                    }
                    break;

                    case 2:
                        break;
                }
                ((ScrollableView) view).setScrollCallback(activity);
                // If the header has not been measured yet, the page gets its maximum offset later,
                // when onHeaderMeasured walks pageViews.
                if (activity.headerMeasured) {
                    ((ScrollableView) view).setMaxScrollOffset(maxScrollOffset);
                }
                // Caching here is what lets onScrollChanged, onHeaderMeasured and the tab clicks
                // reach every page through pageViews.
                activity.pageViews.put(position, view);
            }
            container.addView(view, pageLayoutParams);
            return view;
        }

        /**
         * The page is only taken out of the container; it stays in pageViews and is reused by
         * instantiateItem.
         */
        public void destroyItem(View container, int i, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        public void finishUpdate(View container) {
        }

        /**
         * A page matches only when it is the very same view object returned by instantiateItem.
         */
        public boolean isViewFromObject(View i, Object object) {
            return (object instanceof View) && (object == i);
        }

        /**
         * Returning null means the pager saves no state of its own; page contents survive only
         * through the pageViews cache.
         */
        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Mirrors the selected tab; the tab click handlers use it to ignore a click on the tab already
     * shown.
     */
    private boolean onFirstTab = true;
    /**
     * Page views keyed by pager position, filled by the adapter; keys are 0 and 1.
     */
    SparseArray<View> pageViews = new SparseArray<>();
    private int currentPosition = -1;
    private TextView viewCountView;
    private Toast toast = null;
    private View toolbarLayout;
    private PressHalfAlphaImageView backButton, shareButton;
    private TextView titleTextView;
    private TextView tabVideo;
    private TextView tabOther;
    private ViewPager viewPager;
    private int selectedColor, unselectedColor;
    /**
     * Set on the header's first pre-draw; until then the scroll limits are not known.
     */
    boolean headerMeasured = false;
    private TopicViewPagerAdapter pagerAdapter;
    /**
     * How far the header can collapse, header height minus toolbar height. With a 600 px header
     * and a 150 px toolbar it is 450.
     */
    static public int scrollRange;
    String topicId;
    String topicName;
    View headerView;// 视频列表头部
    private ImageView coverImage;
    private ImageView flagImage;
    private TextView titleView;
    private TextView descriptionView;
    private FrameLayout uploadLayout;
    private FrameLayout topicFooter;
    View errorView;
    View contentContainer;
    private ImageView followButton;
    ChannelVideoInfo channelVideoInfo;
    static public int tabBarHeight, headerHeight, toolbarHeight;
    /**
     * Tab bar height plus header height, the scroll value at which the header is fully open.
     */
    static public int maxScrollOffset;
    /**
     * Toolbar height plus tab bar height. With a 150 px toolbar and a 100 px tab bar it is 250,
     * which equals maxScrollOffset minus scrollRange, the value where the header is fully
     * collapsed.
     */
    static public int minScrollOffset;
    private GGYouTubePlayerView playerView;
    private boolean isTopic;
    private View hintView;
    private View contentLayout;
    private int position = -1;
    private View followEntry;
    private ListPageShowTimeItem pageShowTimeItem;
    /**
     * Report tag sent with page show-time reports; initViews sets "53" for a topic and "54"
     * otherwise.
     */
    String pageReportTag = "53";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_alum);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        toolbarLayout.setOnClickListener(this);
        backButton = (PressHalfAlphaImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        errorView = findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
        contentContainer = findViewById(R.id.main_content);

        // If no ConnectivityManager is returned the page counts as online and loads at once.
        boolean isOffline = false;
        ConnectivityManager cm = (ConnectivityManager) GGApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active or no available network the content stays hidden and the error view
            // waits for a click; a click only loads the page once a network is available, and
            // until then initViews has not run.
            if (info == null || !info.isAvailable()) {
                isOffline = true;
                errorView.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
                final ConnectivityManager finalCm = cm;
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetworkInfo networkInfo = finalCm.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            errorView.setVisibility(View.GONE);
                            contentContainer.setVisibility(View.VISIBLE);
                            initViews();
                        }
                    }
                });

            }
        }
        // initViews runs only here or from the retry click, and that retry can succeed only while
        // the page is still offline, so the views are wired once.
        if (!isOffline) {
            errorView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            initViews();
        }
    }

    void initViews() {
        tabBarHeight = getResources().getDimensionPixelSize(R.dimen.topic_video_list_tab_height);
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // A fixed lower limit; the upper limit depends on the header and is set in
        // onHeaderMeasured.
        minScrollOffset = toolbarHeight + tabBarHeight;
        topicId = getIntent().getStringExtra("topic_id");
        topicName = getIntent().getStringExtra("topic_name");
        // Missing extras fall back to false and -1; one of topic_id and topic_name is always
        // absent, because the start methods put only one of them.
        isTopic = getIntent().getBooleanExtra("is_topic", false);
        position = getIntent().getIntExtra("position", -1);

        hintView = findViewById(R.id.hint_layout);
        hintView.setVisibility(View.GONE);
        shareButton = (PressHalfAlphaImageView) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.txt_title);
        titleTextView.setAlpha(0);
        followButton = (ImageView) findViewById(R.id.right_action_btn);
        followButton.setOnClickListener(this);
        topicFooter = (FrameLayout) findViewById(R.id.topic_footer);
        uploadLayout = (FrameLayout) findViewById(R.id.upload_layout);
        uploadLayout.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TopicViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        followEntry = findViewById(R.id.follow_layout);
        followEntry.setOnClickListener(this);
        // The upload footer is shown only in topic mode.
        if (isTopic) {
            pageReportTag = "53";
            topicFooter.setVisibility(View.VISIBLE);
        } else {
            topicFooter.setVisibility(View.GONE);
            pageReportTag = "54";
        }
        tabVideo = (TextView) findViewById(R.id.tab_video);
        tabOther = (TextView) findViewById(R.id.tab_other);
        tabVideo.setOnClickListener(this);
        tabOther.setOnClickListener(this);
        selectedColor = getResources().getColor(R.color.color_3264ff);
        unselectedColor = getResources().getColor(R.color.color_cccccc);
        viewPager.setCurrentItem(0);
        contentLayout = findViewById(R.id.content_layout);

        headerView = findViewById(R.id.alum_header);
        // This listener is never removed, so it runs before every draw, but the flag makes
        // onHeaderMeasured run only once here; later header height changes are picked up by
        // observeHeaderLayout.
        headerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!headerMeasured) {
                    headerMeasured = true;
                    onHeaderMeasured();
                }
                return true;
            }
        });
        coverImage = (ImageView) findViewById(R.id.album_cover);
        flagImage = (ImageView) findViewById(R.id.flag_image);
        titleView = (TextView) findViewById(R.id.txt_item_title);
        titleView.setVisibility(View.GONE);

        descriptionView = (TextView) findViewById(R.id.txt_description);
        viewCountView = (TextView) findViewById(R.id.view_count);
        viewCountView.setVisibility(View.GONE);

        // The lists start loading from the adapter as soon as the pager is attached; this request
        // only fills the header.
        requestTopicDetail();
    }

    public void requestTopicDetail() {

        // The request carries topicId and topicName as given, and one of them is null, depending
        // on how the page was started.
        TopicDetailRequest.createAlbumDetailRequest("10", topicId, topicName).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleVideoDetail((VideoDetailReponse) response);
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the content is swapped for the error view, and a click hides it again
                // and repeats the whole request.
                TaskScheduler.post(0, new Runnable() {
                    @Override
                    public void run() {
                        errorView.setVisibility(View.VISIBLE);
                        contentContainer.setVisibility(View.GONE);
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                contentContainer.setVisibility(View.VISIBLE);
                                requestTopicDetail();
                            }
                        });
                    }
                });
            }

            public void handleVideoDetail(VideoDetailReponse video) {
                // A missing or empty data list leaves the header unbound and shows no error.
                List<ChannelVideoInfo> infoList = video.data;
                if (null != infoList && infoList.size() > 0) {
                    ChannelVideoInfo detailInfo = infoList.get(0);

                    if (null != detailInfo) {
                        channelVideoInfo = detailInfo;
                        // The album ID from the response replaces topicId, so a page opened by
                        // name has an ID for later follow requests and page reports.
                        topicId = channelVideoInfo.getAlbumID();
                        // The view changes run in a task posted through TaskScheduler instead of
                        // directly in the listener.
                        TaskScheduler.post(0, new Runnable() {
                            @Override
                            public void run() {
                                bindTopicInfo(channelVideoInfo);
                            }
                        });

                    }
                }
            }
        });
    }

    private void bindTopicInfo(ChannelVideoInfo topic) {
        if (null == topic) {
            return;
        }
        // The same title goes to the toolbar text, which stays invisible until the header
        // collapses, and to the header itself.
        titleTextView.setText(topic.getTitle());
        updateFollowIcon(topic.isAuthorfollowed());
        List<String> imageList = topic.getImages();
        if (null != imageList && imageList.size() > 0) {
            // Only the first image of the list is loaded, through two bitmap transformations, the
            // second fitting it to the view.
            Glide.with(getApplicationContext()).load(imageList.get(0)).bitmapTransform(new Transformation[]
                            {
                                    new jp.a.a.a.a_2(TopicAlumActivity.this, 100),
                                    new FitCenter(TopicAlumActivity.this)
                            }
            ).into(coverImage);
        }
        // A semi-transparent black overlay with alpha 0x6f out of 0xff darkens the cover behind
        // the header text.
        coverImage.setColorFilter(0x6f000000);
        titleView.setVisibility(View.VISIBLE);
        viewCountView.setVisibility(View.VISIBLE);
        titleView.setText(topic.getTitle());
        List<String> flagList = topic.getFlagImages();
        if (null != flagList && flagList.size() > 0) {
            Glide.with(getApplicationContext()).load(flagList.get(0)).asBitmap().dontAnimate().into(flagImage);
        }
        viewCountView.setText(NumberFormatUtils.formatCount(topic.getViews()));
        // With no description the view is hidden, which makes the header shorter;
        // observeHeaderLayout below catches that new height.
        if (TextUtils.isEmpty(topic.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(topic.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        }
        // Binding changes the header's content and height, so the scroll limits must be measured
        // again after the next layout.
        observeHeaderLayout();
    }

    /**
     * The topic string is stored as topic_id when isID is true and as topic_name otherwise;
     * initViews reads both keys.
     */
    public static void start(Activity context, String topic, boolean isID, boolean isTopic) {
        Intent intent = new Intent(context, TopicAlumActivity.class);
        intent.putExtra(isID ? "topic_id" : "topic_name", topic);
        intent.putExtra("is_topic", isTopic);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus a position extra that getPosition returns, -1 when absent.
     */
    public static void startAtPosition(Activity context, String topic, boolean isID, boolean isTopic, int position) {
        Intent intent = new Intent(context, TopicAlumActivity.class);
        intent.putExtra(isID ? "topic_id" : "topic_name", topic);
        intent.putExtra("is_topic", isTopic);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(subjectChangeReceiver);
    }

    private BroadcastReceiver subjectChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            if (action.equals("action_subject_change")) {

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The limits are static and another instance may have changed them, so they are derived
        // again from this instance's header.
        if (headerMeasured) {
            onHeaderMeasured();
        }
        // A new show-time item starts on every resume and onPause ends it, so each visible stretch
        // is reported on its own.
        startPageReport();
    }

    /**
     * Uses the tag and topicId current at resume time, so a page opened by name reports the album
     * ID only after the detail has loaded.
     */
    public void startPageReport() {
        pageShowTimeItem = new ListPageShowTimeItem(pageReportTag, null, null, null, topicId);
        pageShowTimeItem.startTimeReport();
    }

    /**
     * Does the same as the report ending in onPause; clearing the field keeps an item from being
     * ended twice.
     */
    public void endPageReport() {
        if (pageShowTimeItem != null) {
            pageShowTimeItem.endTimeReport();
            pageShowTimeItem = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageShowTimeItem != null) {
            pageShowTimeItem.endTimeReport();
            pageShowTimeItem = null;
        }
        // Called on every pause, whether or not a show-time item was running.
        ReportMan.getInstance().report(null, true);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Positions other than 0 and 1 leave the tab colours and onFirstTab as they are.
        if (arg0 == 0) {
            onFirstTab = true;
            tabVideo.setTextColor(selectedColor);
            tabOther.setTextColor(unselectedColor);
        } else if (arg0 == 1) {
            onFirstTab = false;
            tabVideo.setTextColor(unselectedColor);
            tabOther.setTextColor(selectedColor);
        }
        // The newly shown list takes back its own saved scroll position.
        TopicVideoListView listView = (TopicVideoListView) pageViews.get(arg0);
        listView.restoreScrollPosition();

        GGYouTubePlayerView playerView = getPlayerView();
        if (playerView != null) {
            // Switching tabs stops the inline player and clears the current video, except in
            // fullscreen, where playback is left running.
            if (!FullscreenVideoController.getInstance().isFullscreen()) {
                playerView.releasePlayer(false);
                clearCurrentVideo();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onScrollChanged(View view, int scrollY) {
        // Only the list shown in the pager moves the header, so scroll events from the other list
        // are ignored.
        if (pageViews.indexOfValue(view) != viewPager.getCurrentItem()) {
            return;
        }
        //maxScrollOffset : header的高度 + 切换tab的高度
        int offset = scrollY - maxScrollOffset;
        // Traced with maxScrollOffset 700 and scrollRange 450: scrollY 500 gives offset -200, a
        // partly collapsed header; scrollY 100 gives -600, clamped to -450, fully collapsed;
        // scrollY 800 gives 100, which takes the other branch.
        if (offset <= 0) {
            //scrollRange： header剩余可滚动范围
            if (offset < -scrollRange) offset = -scrollRange;
            // The content moves by the same offset as the header, so the lists stay directly below
            // it.
            updateHeaderOffset(offset);

            contentLayout.setTranslationY(offset);
        } else {
            updateHeaderOffset(0);
            // Beyond the open point the header state stays fully open while the content layout is
            // moved down by the positive offset.
            contentLayout.setTranslationY(offset);
        }

        // Since maxScrollOffset minus scrollRange equals minScrollOffset, the hint shows once
        // scrollY reaches the fully collapsed value or goes below it.
        boolean showHint = scrollY <= (maxScrollOffset - scrollRange);
        if (showHint) hintView.setVisibility(View.VISIBLE);
        else hintView.setVisibility(View.GONE);

        if (null != pageViews && 0 < pageViews.size()) {
            // other pages follow this offset, kept within [minScrollOffset, maxScrollOffset]
            int other = scrollY;
            // With limits 250 and 700, a scrollY of 800 is passed on as 700 and a scrollY of 100
            // as 250, so the other list never ends up beyond either limit.
            if (scrollY > maxScrollOffset) {
                other = maxScrollOffset;
            } else if (scrollY < minScrollOffset) {
                other = minScrollOffset;
            }
            // Every cached page except the one that scrolled gets the clamped offset, so switching
            // tabs shows the header where it was left.
            for (int i = 0; i < pageViews.size(); i++) {
                View v = pageViews.valueAt(i);
                if (v != view) {
                    ((ScrollableView) v).setScrollOffset(other);
                }

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.upload_layout:
                // A logged-in user goes to local video selection with the loaded album's type and
                // topic, or with empty strings if the detail has not arrived yet.
                if (UserPreference.getCurrentUser().hasLogin()) {
                    String specialType = "";
                    String topicName = "";
                    if (channelVideoInfo != null) {
                        specialType = channelVideoInfo.getAbType();
                        topicName = channelVideoInfo.getTopic();
                    }
                    ScannerLocalVideoActivity.start(this, "from_special_activity", specialType, topicName);
                } else {
                    // The player is paused while the login prompt is up and resumed when it is
                    // dismissed, whatever the outcome.
                    final LoginPromptDialog dialog = new LoginPromptDialog(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            resumePlayer();
                        }
                    });
                    dialog.show();
                    pausePlayer();
                }
                // The upload click is reported whether or not the user was logged in.
                ReportMan.getInstance().report(VideoUploadReport.createVideoUploadSpecialClickRequest(), true);
                break;
            case R.id.right_action_btn:
                if (!UserPreference.getCurrentUser().hasLogin()) {
                    LoginPromptDialog loginDialog = new LoginPromptDialog(this);
                    loginDialog.show();
                    loginDialog.setTitle(R.string.dialog_follow_hint);
                } else {
                    if (null != channelVideoInfo) {
                        // The icon flips at once, before the server replies; channelVideoInfo
                        // keeps the old state until requestFollow succeeds, and a failure flips
                        // the icon back.
                        boolean followed = !channelVideoInfo.isAuthorfollowed();
                        updateFollowIcon(followed);
                        requestFollow(followed);
                    }
                }
                break;
            case R.id.btn_share:
                if (null != channelVideoInfo) {
                    ShareDialog dialog = new ShareDialog(TopicAlumActivity.this, channelVideoInfo, false);
                    // The sum is taken before the string is joined, so the position is "301", not
                    // "3001".
                    dialog.setPosition(300 + 1 + "");
                    dialog.setSourceName("27");
                    dialog.setShareType("publisher");
                    dialog.show();
                }
                break;
            case R.id.tab_video:
                // A click on the tab already shown does nothing and sends no report.
                if (!onFirstTab) {
                    TopicVideoListView listView = (TopicVideoListView) pageViews.get(0);
                    listView.setSelected(true);
                    listView = (TopicVideoListView) pageViews.get(1);
                    listView.setSelected(false);
                    viewPager.setCurrentItem(0, true);

                    ReportManager.reportAction("ac", "112", "status", "0", "pos", "303");
                }
                break;
            case R.id.tab_other:
                if (onFirstTab) {
                    TopicVideoListView listView = (TopicVideoListView) pageViews.get(0);
                    listView.setSelected(false);
                    listView = (TopicVideoListView) pageViews.get(1);
                    listView.setSelected(true);
                    // The second list gets a refresh when its tab is clicked; choosing it by
                    // swiping calls only onPageSelected.
                    listView.refreshOnce();
                    viewPager.setCurrentItem(1, true);
                    ReportManager.reportAction("ac", "112", "status", "1", "pos", "303");
                }
                break;
        }
    }

    private void updateHeaderOffset(int offset) {
        // With scrollRange 450, offset -200 gives a = 200 / 450, about 0.44; offset 0 gives 0 and
        // -450 gives 1.
        float a = -offset / (float) scrollRange;
        // The fraction becomes the alpha byte over white: a = 0.44 gives (int) 113.3 = 113, so the
        // colour is 0x71ffffff, a partly opaque white toolbar.
        toolbarLayout.setBackgroundColor((((int) (a * 255)) << 24) + 0xffffff);
        titleTextView.setAlpha(a);
        if (null != channelVideoInfo) {
            updateFollowIcon(channelVideoInfo.isAuthorfollowed());
        }
        // Only a fully opaque title, a above 0.99, switches the back and share icons to their
        // light variants; updateFollowIcon uses the same test for the follow icon.
        if (titleTextView.getAlpha() > 0.99F) {
            backButton.setImageResource(R.drawable.btn_pressed_selector_back_light);
            shareButton.setImageResource(R.drawable.btn_pressed_selector_share_light);
        } else {
            backButton.setImageResource(R.drawable.abs__ic_ab_back_holo_dark);
            shareButton.setImageResource(R.drawable.btn_pressed_selector_share);
        }

    }

    public void collapseHeader() {
        // Puts the header into the state it has at the lower scroll limit: opaque toolbar, visible
        // title and hint, content moved up by the whole range.
        updateHeaderOffset(-scrollRange);
        hintView.setVisibility(View.VISIBLE);
        contentLayout.setTranslationY(-scrollRange);
    }

    private void observeHeaderLayout() {
        // A one-shot listener: it removes itself on the first layout after binding and re-measures
        // only if the header height changed.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // older removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT > 15)
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (headerView.getMeasuredHeight() != headerHeight) {
                    onHeaderMeasured();
                }
            }
        });
    }

    final void onHeaderMeasured() {
        // These values are static, so this recomputes limits shared by every instance; onResume
        // calls it again for that reason.
        headerHeight = headerView.getMeasuredHeight();
        maxScrollOffset = tabBarHeight + headerHeight;
        scrollRange = headerHeight - toolbarHeight;

        // Pages not created yet get the new maximum from the adapter when they are instantiated.
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            ((ScrollableView) view).setMaxScrollOffset(maxScrollOffset);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int getCurrentTab() {
        // viewPager stays null while an offline start has not run initViews, and the first tab is
        // reported then.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    public void onVideoHolderPlayed(TopicVideoRecyclerAdapter.TopicPageViewHolder viewHolder) {
        bindPlayerHolder(viewHolder);
    }

    /**
     * A null holder is ignored; otherwise the holder's player is prepared if it is not ready and
     * becomes the activity's current player view.
     */
    public void bindPlayerHolder(TopicVideoRecyclerAdapter.TopicPageViewHolder viewHolder) {
        if (viewHolder != null) {
            playerView = viewHolder.getPlayerView();
            if (!viewHolder.isPlayerReady()) {
                viewHolder.preparePlayer();
            }
            setPlayerView(playerView);
        }
    }

    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queueing
     * after it.
     */
    private void showToast(String message) {
        if (null == toast) {
            toast = Toast.makeText(TopicAlumActivity.this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Four icons: followed or not, each in a light variant for the opaque toolbar and a dark one
     * for the clear toolbar, chosen by the title alpha.
     */
    private void updateFollowIcon(boolean isFollow) {
        if (isFollow) {
            if (titleTextView.getAlpha() > 0.99F) {
                followButton.setImageResource(R.drawable.ic_follow_toolbar_light);
            } else {
                followButton.setImageResource(R.drawable.ic_follow_toolbar_dark);
            }
        } else {
            if (titleTextView.getAlpha() > 0.99F) {
                followButton.setImageResource(R.drawable.ic_unfollow_toolbar_light);
            } else {
                followButton.setImageResource(R.drawable.ic_unfollow_toolbar);
            }
        }
    }

    private void requestFollow(final boolean follow) {
        // Uses topicId, which after a successful detail load is the album ID from the response.
        AlbumFollowRequest.createFollowRequest(follow, topicId).request(new BaseRequest.Listener() {

            @Override
            public void onSuccess(Object response) {
                BaseResponse baseResponse = (BaseResponse) response;
                handleFollowResponse(baseResponse);
            }

            public void handleFollowResponse(BaseResponse response) {
                updateFollowIcon(follow);
                if (null != channelVideoInfo) {
                    channelVideoInfo.setAuthorfollowed(follow);
                }
                showToast(follow ? getString(R.string.followSuccess) : getString(R.string.unfollowSuccess));
            }

            @Override
            public void onFailure(Throwable error) {
                // Restores the icon to the state before the click; channelVideoInfo was never
                // changed, so it still holds that state.
                updateFollowIcon(!follow);
                showToast(follow ? getString(R.string.followFail) : getString(R.string.unfollowFail));
            }

        });
    }

    @Override
    public void releasePlayer() {
        // The inline flag is cleared even when there is no player manager.
        inlinePlayerShown = false;
        if (playerManager != null) {
            View view = playerManager.getDraggableView();
            // The view is taken before stopPlayer() and afterwards removed from whatever parent still
            // holds it.
            playerManager.stopPlayer();

            // Detaching the view means a later player can attach its own view without a leftover
            // one.
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        }
    }

    @Override
    public void refreshCurrentList() {
        // Uses the list shown in the pager, which must already be in pageViews; nothing happens if
        // it is not.
        TopicVideoListView listView = (TopicVideoListView) pageViews.get(viewPager.getCurrentItem());
        if (listView != null) {
            listView.playCurrentHolder();
            restorePlayback();
        }
    }

    /**
     * Shows the page of that tab (0 newest, 1 hottest).
     */
    public void selectTab(int index) {
        // Switches without the smooth scroll; the tab colours still follow through onPageSelected.
        // viewPager is null until initViews has run.
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * The position extra from startAtPosition, or -1 when the page was opened without one.
     */
    public int getPosition() {
        return position;
    }

    public boolean isTopicMode() {
        return isTopic;
    }
}
