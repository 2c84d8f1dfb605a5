/*
 * Runs the app's main tabbed screen, with home, discover, message and user tabs held in a
 * GGFragmentTabHost whose tab events come back through onTabAction and isTabEnabled. A red dot
 * guide is shown or hidden from launch counts stored in GGSettings, hot-activity data loaded at
 * start, an eight-minute timer and a twenty-minute resume check. An inline player is added to a
 * container above the tabs when a list asks to play a video. When opened after publishing, the
 * activity starts an upload; on success it shares the video to each chosen platform in turn,
 * moving on each time a QQ callback or a share broadcast arrives.
 */
package com.cm.gags;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.ScannerLocalVideoActivity;
import com.cm.gags.activity.VideoDetailController;
import com.cm.gags.adapter.VideoStateListener;
import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.data.HotActivityCallback;
import com.cm.gags.data.HotActivityManager;
import com.cm.gags.dialog.ChoiceDialog;
import com.cm.gags.dialog.DialogActionListener;
import com.cm.gags.dialog.DialogHelper;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.fragment.DiscoverFragment;
import com.cm.gags.fragment.ExploreFragment;
import com.cm.gags.fragment.GGMessageFragment;
import com.cm.gags.fragment.GGTabFragment;
import com.cm.gags.fragment.GGVideoListBaseFragment;
import com.cm.gags.fragment.NavigateFragment;
import com.cm.gags.fragment.UserPageFragment;
import com.cm.gags.plugin.base.PluginManager;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoUploadReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.HotActivityPublishGuestModel;
import com.cm.gags.request.request_cn.GGMessageCountRequest;
import com.cm.gags.request.response_cn.GGMessageCountResponse;
import com.cm.gags.request.response_cn.GGMessageListResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.upload.UploadCallback;
import com.cm.gags.upload.UploadManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.util.UriRouter;
import com.cm.gags.view.GGFragmentTabHost;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.LabeledIconItem;
import com.cm.gags.view.TabActionListener;
import com.cm.gags.view.ViewProvider;
import com.github.pedrovgs.DraggableView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayDeque;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * The activity listens for clicks on the red dot and the "my" button, and receives tab switches
 * and tab-permission checks from the tab host.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener, TabActionListener {

    /**
     * Static, so it is shared by every instance; it is true from onCreate until onDestroy and is
     * read through isActive().
     */
    private static boolean sActive = false;
    /**
     * Tag of the last tab passed to onTabAction, null until the first one; it is compared with
     * each new tag to tell a reselect from a switch.
     */
    private String mCurrentTab;
    private FrameLayout mPlayContainer;
    GGFragmentTabHost mTabHost;
    TextView mRedDot;
    DialogHelper mHelper;
    ChoiceDialog mExitDialog;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Set only when the stored active-version state is 1; it enables the eight-minute publish
     * guide timer.
     */
    private boolean mFirstLaunchToday = false;
    /**
     * Set on the launch that finds the stored used-times counter at exactly 1.
     */
    private boolean mPublishGuestPending = false;
    private boolean mDefaultFlag = false;
    private final int mMessageCode = 1;
    /**
     * 8 × 60 × 1000 = 480000 ms, the wait before the publish guide on a first launch.
     */
    private final int mGuestIntervalMs = 8 * 60 * 1000;
    private long mLastBackPressTime; // 用于在用户再次按下返回键时记录上次按下的时间
    /**
     * Recorded only on a first launch; it is read only while mFirstLaunchToday is true, so its
     * value of zero is not used otherwise.
     */
    private long mPublishStartTime = 0;
    /**
     * True when the last hot-activity load returned at least one model; it makes the activity
     * guide take priority over the publish guide.
     */
    boolean mHasGuestActivity = false;
    /**
     * Static and set by every sendGuestEvent call; nothing here sets it back to false, so after
     * one guide the delayed publish guide is skipped.
     */
    static boolean sGuestDispatched = false;
    /**
     * onStop clears it when the app has left the foreground; onResume then runs the twenty-minute
     * check once and sets it back to true.
     */
    private boolean mNeedResumeCheck = true;
    private long mLastResumeTime = 0;
    /**
     * 20 × 60 × 1000 = 1200000 ms between activity guides shown on resume.
     */
    private final int mResumeIntervalMs = 20 * 60 * 1000;
    /**
     * Registered on the local broadcast manager for "video_new_update" in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, which hides the home badge.
            boolean hasNewVideo = intent.getBooleanExtra("has_update", false);

            LabeledIconItem item = (LabeledIconItem) mTabHost.getTabItem("main_home");
            if (item != null) {
                item.setBadgeVisible(hasNewVideo);
            }

            if (hasNewVideo) {
                ReportManager.reportAction("ac", "130", "pos", "903");
            } else {
                ReportManager.reportAction("ac", "131", "pos", "903");
            }
        }
    };

    /**
     * Opens the screen with no extras, so handleIntent keeps the current tab and no upload starts.
     */
    public static void launch(Context activity) {
        Intent intent = new Intent(activity, NewMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sends the rpack of the cached message list, or an empty string when nothing is cached, so
     * the server can count new messages; success sets the badge from the count and failure clears
     * it.
     */
    private void requestMessageCount() {
        GGMessageListResponse cache = DataPersistenceManager.getInstance().getMessageList();
        String rpack = "";
        if (cache != null) {
            rpack = cache.rpack;
        }
        new GGMessageCountRequest(rpack).request(new BaseRequest.Listener<GGMessageCountResponse>() {
            @Override
            public void onSuccess(GGMessageCountResponse response) {
                showMessageCount(response);
            }

            public void showMessageCount(GGMessageCountResponse response) {
                final int count = response.data.getNewCount();
                updateMessageBadge(count);
            }

            @Override
            public void onFailure(Throwable error) {
                updateMessageBadge(0);
            }
        });
    }

    /**
     * Hides the count when it is zero or negative; the text is capped, for example 999 shows "999"
     * and 1000 shows "999+". The text is set even while the count is hidden.
     */
    private void updateMessageBadge(int count) {
        if (null != mTabHost) {
            LabeledIconItem item = (LabeledIconItem) mTabHost.getTabItem("main_message");
            item.setCountVisible(count > 0 ? true : false);
            item.setCountText((count >= 1000) ? "999+" : String.valueOf(count));
        }
    }

    /**
     * handleIntent reads the tab values "home", "discover", "user" and "message"; the channel id
     * is only read for home and discover.
     */
    public static void launchWithTab(Context activity, String tab, String channelId) {
        Intent intent = new Intent(activity, NewMainActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("cid", channelId);
        activity.startActivity(intent);
    }

    public static boolean isActive() {
        return sActive;
    }

    /**
     * The "from" extra is what makes onCreate or onNewIntent start uploading the serialized video.
     */
    public static void launchWithVideo(Context activity, VideoInfo publishedVideo) {
        Intent intent = new Intent(activity, NewMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", publishedVideo);
        bundle.putString("from", "from_publish");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an existing instance is brought back: it switches tabs first, then starts any
        // upload the intent carries.
        super.onNewIntent(intent);
        handleIntent(intent);
        // Any non-empty "from" starts an upload of the "videoInfo" extra; the callback is set
        // before the upload starts so a success can trigger sharing.
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            UploadManager.getInstance().setCallback(mShareCallback);
            UploadManager.getInstance().startUpload((VideoInfo) intent.getExtras().getSerializable("videoInfo"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: the tab host must be set up and all tabs added before
        // handleIntent switches to one of them.
        setContentView(R.layout.activity_main);
        sActive = true;

        mPlayContainer = (FrameLayout) findViewById(R.id.main_player_container);

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.a(false);
        mRedDot = (TextView) findViewById(R.id.new_update_dot);
        mRedDot.setOnClickListener(this);
        IntentFilter filter = new IntentFilter("video_new_update");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mUpdateReceiver, filter);
        // The share receiver moves the share queue on each time this action is broadcast.
        mShareFilter.addAction("WECHAR_SHARE_FOR_CALLBACK");
        registerReceiver(mShareReceiver, mShareFilter);

        mTabHost = (GGFragmentTabHost) findViewById(R.id.tabhost);
        // setup must come before addTab, since the tabs are attached to this fragment manager and
        // content id.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setTabActionListener(this);
        // Only the home tab is added with preload true; the other tabs go through the
        // four-argument overload, which passes false.
        addTab("main_home", new LabeledIconItem(this, "首页", R.drawable.main_tab_icon_home), NavigateFragment.class, null, true);

        addTab("main_discover", new LabeledIconItem(this, "发现", R.drawable.main_tab_icon_discover), DiscoverFragment.class, null);
        mTabHost.setInitialTab("main_space");

        addTab("main_message", new LabeledIconItem(this, "消息", R.drawable.main_tab_icon_message), GGMessageFragment.class, null);
        addTab("main_user", new LabeledIconItem(this, "我的", R.drawable.main_tab_icon_user), UserPageFragment.class, null);

        // This button leads through onClick to the local video import or a login prompt.
        findViewById(R.id.main_tab_my).setOnClickListener(this);
        handleIntent(this.getIntent());
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            UploadManager.getInstance().setCallback(mShareCallback);
            UploadManager.getInstance().startUpload((VideoInfo) getIntent().getExtras().getSerializable("videoInfo"));
        }
        // The launch flags are set before the hot-activity request, because its callback reads
        // them through showGuestIfNeeded.
        initFirstLaunch();
        // Gives the twenty-minute resume check a starting point.
        mLastResumeTime = System.currentTimeMillis();
        // The result arrives in mGuestListener, which stores the activity data and then decides
        // which guide to show.
        HotActivityManager.getInstance().requestPublish("10", mGuestListener);
    }

    // Counts app launches; the publish guide is pending on the second launch
    private void initFirstLaunch() {
        // For example: on the first start of a version the state is 1, so the counter is stored as
        // 1; the next launch reads 1, marks the guide pending and stores 2; later launches read 2
        // or more and only keep counting.
        int state = GGSettings.getActiveVersionState();
        if (1 == state) {
            mFirstLaunchToday = true;
            mPublishStartTime = System.currentTimeMillis();
            GGSettings.setToupaiUsedTimes(1);
        } else {
            int time = GGSettings.getToupaiUsedTimes();
            if (1 == time) {
                mPublishGuestPending = true;
            }
            ++time;
            GGSettings.setToupaiUsedTimes(time);
        }
    }

    /**
     * Called after each hot-activity load. On a first launch it schedules the publish guide after
     * eight minutes and shows the activity guide now if one exists; on the pending launch an
     * activity guide replaces the publish guide; otherwise only an activity guide is shown.
     */
    final void showGuestIfNeeded() {
        if (mFirstLaunchToday) {
            mDelayHandler.sendEmptyMessageDelayed(mMessageCode, mGuestIntervalMs);
            if (mHasGuestActivity) {
                sendGuestEvent(GuestType.ACTIVITY_EVENT_GUEST);
            }
        } else if (mPublishGuestPending) {
            if (mHasGuestActivity) {
                sendGuestEvent(GuestType.ACTIVITY_EVENT_GUEST);
            } else {
                sendGuestEvent(GuestType.PUBLISH_GUEST);
            }
        } else {
            if (mHasGuestActivity) {
                sendGuestEvent(GuestType.ACTIVITY_EVENT_GUEST);
            }
        }
    }

    /**
     * Every guide type has the same visible effect here, the red dot; marking the flag first stops
     * the delayed handler and updateTabState from sending the publish guide again.
     */
    private void sendGuestEvent(final GuestType type) {
        sGuestDispatched = true;
        TaskScheduler.schedule(0, new Runnable() {
            @Override
            public void run() {
                mRedDot.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        // The message count is refreshed on every resume, whatever the state of the check below.
        requestMessageCount();
        // Runs only after onStop saw the app in the background. For example, if the last guide was
        // at minute 0, a return to home at minute 25 passes 25 ≥ 20 and shows it; a return at
        // minute 15 shows nothing. Either way the flag is reset.
        if (!mNeedResumeCheck) {
            if (mHasGuestActivity && "main_home" == mCurrentTab) {
                long now = System.currentTimeMillis();
                if ((now - mLastResumeTime) >= mResumeIntervalMs) {
                    sendGuestEvent(GuestType.ACTIVITY_EVENT_GUEST);
                    mLastResumeTime = System.currentTimeMillis();
                }
            }
            mNeedResumeCheck = true;
        }
        super.onResume();
    }

    /**
     * Scans the running processes for one named after this package with foreground importance; a
     * null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void addTab(String tag, ViewProvider viewProvider, Class<?> fragmentClass, Bundle args) {
        addTab(tag, viewProvider, fragmentClass, args, false);
    }

    /**
     * Every tab gets a bottom padding equal to the player bar height; a null bundle is replaced,
     * but a bundle the caller passes is changed in place.
     */
    private void addTab(String tag, ViewProvider viewProvider, Class<?> fragmentClass, Bundle args, boolean preload) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("gg_tab_bottom_padding", getResources().getDimensionPixelSize(R.dimen.live_player_bar_height));
        mTabHost.addTab(tag, viewProvider, fragmentClass, args, preload);
    }

    /**
     * Maps the external "tab" extra to an internal tab tag; a null intent, a missing tab or an
     * unknown value leaves the current tab as it is.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            String tab = intent.getStringExtra("tab");
            if (null != tab) {
                switch (tab) {
                    case "home": {
                        mTabHost.setCurrentTab("main_home");
                        // check if need to change channels
                        String channelId = intent.getStringExtra("cid");
                        // The channel is chosen only if, after the switch, the current fragment is
                        // a NavigateFragment and a non-empty cid was given.
                        Fragment fragment = mTabHost.getCurrentFragment();
                        if (!TextUtils.isEmpty(channelId) && fragment != null && fragment instanceof NavigateFragment) {
                            ((NavigateFragment) fragment).selectChannel(channelId);
                        }
                    }
                    break;
                    case "discover": {
                        mTabHost.setCurrentTab("main_discover");

                        String discoverID = intent.getStringExtra("cid");
                        if (!TextUtils.isEmpty(discoverID)) {
                            // Matches case-insensitively, so "ZhuanTi" also routes to the special
                            // page.
                            if ("zhuanti".equalsIgnoreCase(discoverID)) {
                                UriRouter.route(this, "toupai://page/special", null);
                            } else if ("fanpai".equalsIgnoreCase(discoverID)) {

                            } else if ("toupaibang".equalsIgnoreCase(discoverID)) {

                            }
                        }
                    }
                    break;
                    case "user": {
                        mTabHost.setCurrentTab("main_user");
                    }
                    break;
                    case "message": {
                        mTabHost.setCurrentTab("main_message");
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While an upload is running, back opens a choice dialog; cancelling or backing out of it
        // leaves the upload running, and confirming removes the task and counts as a first press
        // of the double-back sequence.
        if (UploadManager.getInstance().isUploading()) {
            mExitDialog = new ChoiceDialog(this);
            mExitDialog.setListener(new DialogActionListener() {
                @Override
                public void onConfirm() {
                    UploadManager.getInstance().removeCurrentUploadTask();
                    doubleBack();
                }

                @Override
                public void onCancel() {
                    // Do nothing
                }

                @Override
                public void onBack() {
                }
            });
            mExitDialog.show();
        } else {
            doubleBack();
        }
    }

    /**
     * Two presses less than 1000 ms apart exit. For example, a press at 0 ms shows the toast and
     * stores 0; a press at 700 ms gives 700 < 1000 and finishes; a press at 1500 ms instead shows
     * the toast again and stores 1500.
     */
    private void doubleBack() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastBackPressTime < 1000) {
            finish();

            // The application's exit work runs on a background task after finish; any exception
            // from it is only logged.
            com.cm.gags.util.BackgroundTasks.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        GGApplication.getInstance().onExit();
                    } catch (final Exception e) {
                        Logger.getInstance().debug(LogType.LOG_TYPE_COMMON, e + "");
                    }
                }
            });

        } else {
            mLastBackPressTime = currentTime;
            Toast toast;
            toast = Toast.makeText(this, getResources().getString(R.string.click_again_to_exit), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Returns the tab host's index of the current tab, not its tag.
     */
    public int getCurrentTab() {
        return mTabHost.getCurrentTab();
    }

    public GGFragmentTabHost getTabHost() {
        return mTabHost;
    }

    /**
     * Passes the restore to the current tab: NavigateFragment restores its own playback,
     * ExploreFragment refreshes its top player, and anything else uses the base class. The cast
     * requires the current fragment to be a GGTabFragment or null.
     */
    @Override
    public void restorePlayback() {
        GGTabFragment currentFragment = (GGTabFragment) getTabHost().getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof NavigateFragment) {
            ((NavigateFragment) currentFragment).restorePlayback();
        } else if (currentFragment != null && currentFragment instanceof ExploreFragment) {
            ((ExploreFragment) currentFragment).refreshTopPlayer();
        } else {
            super.restorePlayback();
        }
    }

    @Override
    public int getPlaybackType() {
        // Only the home NavigateFragment supplies its own playback type; the other tabs use the
        // base class value.
        GGTabFragment currentFragment = (GGTabFragment) getTabHost().getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof NavigateFragment) {
            return ((NavigateFragment) currentFragment).getPlaybackType();
        }
        return super.getPlaybackType();
    }

    public Fragment getCurrentFragment() {
        return mTabHost.getCurrentFragment();
    }

    /**
     * Every playVideo request goes through the list path with the same arguments.
     */
    @Override
    public void playVideo(ChannelVideoInfo videoInfo, boolean playImmediately, boolean forceFullScreen, PlayerReportHelper reportHelper, boolean isFromMe) {

        playVideoFromList(videoInfo, playImmediately, forceFullScreen, reportHelper, isFromMe);
    }

    /**
     * When home is showing, its inner video list fragment is told it is hidden before the player
     * is shown; the view state is always 1 on this path.
     */
    public void playVideoFromList(ChannelVideoInfo videoInfo, boolean playImmediately, boolean forceFullScreen, PlayerReportHelper reportHelper, boolean isFromMe) {
        GGTabFragment currentFragment = (GGTabFragment) getTabHost().getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof NavigateFragment) {
            Fragment fragment = ((NavigateFragment) currentFragment).getCurrentFragment();
            if (fragment != null && fragment instanceof GGVideoListBaseFragment) {
                ((GGVideoListBaseFragment) fragment).onTabHidden();
            }
        }

        int viewState = 1;
        addPlayView(videoInfo, playImmediately, forceFullScreen, reportHelper, isFromMe, viewState);
    }

    /**
     * The controller is created once and then reset on each later call, so one DraggableView is
     * reused. Its view is added to the container only when it has no parent, because Android
     * throws if a view with a parent is added again. A null videoInfo still shows the player but
     * loads nothing.
     */
    public void addPlayView(ChannelVideoInfo videoInfo, boolean playImmediately, boolean forceFullScreen, PlayerReportHelper reportHelper, boolean isFromMe, int viewState) {
        inlinePlayerShown = true;
        if (playerManager == null) {
            playerManager = new VideoDetailController(this);
            playerManager.setActivity(this);
        } else {
            Log.i("lhq", "addPlayView: ");
            playerManager.resetState();
        }
        playerManager.setViewState(viewState);
        savePlaybackKey();
        // Keeps the dragged-down player the player bar height plus 6 px above the bottom.
        playerManager.getDraggableView().setTopViewMarginBottom(getResources().getDimensionPixelSize(R.dimen.live_player_bar_height) + 6);
        if (playerManager.getDraggableView().getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mPlayContainer.addView(playerManager.getDraggableView(), params);
        }

        if (videoInfo != null && playerManager != null) {
            playerManager.loadVideoWithOptions(videoInfo.getVideoID(), playImmediately, forceFullScreen, reportHelper, 1, false, isFromMe);
        }

    }

    @Override
    public void closeInlinePlayer() {
        Log.i("lhq", getClass().getSimpleName() + " removePlayView: ");
        inlinePlayerShown = false;
        if (playerManager != null) {
            DraggableView draggableView = playerManager.getDraggableView();
            playerManager.stopPlayer();
            if (mPlayContainer != null && mPlayContainer instanceof ViewGroup) {
                mPlayContainer.removeView(draggableView);
            }
        }
    }

    /**
     * Handles only message code 1 and shows the publish guide unless any guide was already sent,
     * so duplicate queued messages send at most one guide. Pending messages are removed when
     * leaving home and in onDestroy.
     */
    Handler mDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case mMessageCode:
                    if (!sGuestDispatched) {
                        sendGuestEvent(GuestType.PUBLISH_GUEST);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isPublishTimeout() {
        long current = System.currentTimeMillis();
        // True once more than eight minutes have passed since the first-launch start time.
        return (current - mPublishStartTime) > mGuestIntervalMs;
    }

    /**
     * On home during a first launch with no guide sent yet, the guide is shown now or scheduled
     * for the time left. For example, at minute 3 the delay is 480000 − 180000 = 300000 ms. Any
     * other tab hides the dot and cancels every pending guide message.
     */
    private void updateTabState(String tab) {
        if (tab.equals("main_home")) {
            if (mFirstLaunchToday && !sGuestDispatched) {
                if (isPublishTimeout()) {
                    sendGuestEvent(GuestType.PUBLISH_GUEST);
                } else {
                    int delay = mGuestIntervalMs - (int) (System.currentTimeMillis() - mPublishStartTime);
                    mDelayHandler.sendEmptyMessageDelayed(mMessageCode, delay);
                }
            }
        } else {
            mRedDot.setVisibility(View.GONE);
            mDelayHandler.removeMessages(mMessageCode);
        }
    }

    private void onTabReselected(String tab) {
        if ("main_home".equals(tab)) {
            // The cast requires the home tab's fragment to be a NavigateFragment.
            NavigateFragment fragment = (NavigateFragment) mTabHost.getCurrentFragment();
            fragment.onReselected();
        } else if ("main_message".equals(tab)) {
            // Reselecting messages treats them as read by clearing the badge.
            updateMessageBadge(0);
        }
    }

    @Override
    public void onTabAction(String tabTag) {
        // Switching to another tab closes an attached inline player, or else shows the cover on
        // the player view, and then clears the current video; reselecting the same tab skips all
        // of that.
        updateTabState(tabTag);
        mRedDot.setVisibility(View.GONE);
        if (tabTag.equals(mCurrentTab)) {
            onTabReselected(tabTag);
        } else {
            mCurrentTab = tabTag;
            if (tabTag.equals("main_message")) {
                updateMessageBadge(0);
            }
            if (isPlayerAttached()) {
                closeInlinePlayer();
            } else {
                GGYouTubePlayerView playerView = getPlayerView();
                if (playerView != null) {
                    playerView.showCover();
                }
            }

            clearCurrentVideo();
        }

        String status;
        // Each tag maps to a status code for the tab report; any tag not listed reports "-1".
        switch (tabTag) {
            case "main_home":
                status = "0";
                break;
            case "main_explore":
                status = "1";
                break;
            case "main_user":
                status = "3";
                break;
            case "main_message":
                status = "5";
                break;
            default:
                status = "-1";
                break;
        }
        ReportManager.reportAction("ac", "129", "status", status, "pos", "903");
    }

    @Override
    public boolean isTabEnabled(String tabTag) {
        // Only the message tab needs a login; returning false keeps the tab host from switching,
        // and the title is set after show.
        if (tabTag.equals("main_message") && !UserPreference.getCurrentUser().hasLogin()) {
            // Only for tab message, forbidden user.
            LoginPromptDialog dialog = new LoginPromptDialog(this);
            dialog.show();
            dialog.setTitle(R.string.before_enter_display_login);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10104 is passed to Tencent, with mQqListener, whose callbacks move the
        // share queue on.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQqListener);
        }
        // The Explore tab gets every activity result, whatever the request code.
        Fragment fragment = mTabHost.getCurrentFragment();
        if (fragment != null && fragment instanceof ExploreFragment) {
            ((ExploreFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: clears the static flag, the upload callback, pending guide messages and
        // both receivers.
        sActive = false;
        super.onDestroy();
        UploadManager.getInstance().clearCallback();
        mDelayHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mUpdateReceiver);
        unregisterReceiver(mShareReceiver);

    }

    /**
     * Only success is acted on; sharing is moved to the UI thread because it starts share screens
     * and changes the share queue.
     */
    private UploadCallback mShareCallback = new UploadCallback() {
        @Override
        public void onUploadSuccess(final VideoInfo localVideo, final ChannelVideoInfo channelVideoInfo) {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareVideo(localVideo, channelVideoInfo);
                }
            });
        }

        @Override
        public void onUploadError(VideoInfo videoInfo, int failureCode, int errorCode, String error, int type) {
        }

        @Override
        public void onUploadProgress(VideoInfo videoInfo, int progress, String speed) {
        }

        @Override
        public void onUploadStart(VideoInfo videoInfo) {
        }

        @Override
        public void onUploadCancelled(VideoInfo videoInfo) {
        }
    };

    /**
     * Holds one listener across instances; setAdapter replaces any earlier one.
     */
    private static VideoStateListener sMainAdapter;

    public static void setAdapter(VideoStateListener adapter) {
        sMainAdapter = adapter;
    }

    /**
     * Acts only while that listener reports it is playing; one second later releaseAdapter
     * notifies it and drops the reference, so it is notified at most once.
     */
    public static void refreshAdapter() {
        if (sMainAdapter != null && sMainAdapter.isPlaying()) {
            TaskScheduler.schedule(0, new Runnable() {
                @Override
                public void run() {
                    releaseAdapter();
                }
            }, 1000);
        }
    }

    public static void releaseAdapter() {
        if (sMainAdapter != null) {
            sMainAdapter.onStateChanged();
            sMainAdapter = null;
        }
    }

    /**
     * Names of the platforms still to share to, filled by shareVideo and taken one at a time by
     * shareNextPlatform.
     */
    ArrayDeque<String> mSharePlatforms = new ArrayDeque<String>();
    /**
     * Complete, error and cancel all move on, so a failed or cancelled QQ share does not stop the
     * remaining platforms.
     */
    IUiListener mQqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (mSharePlatforms.size() > 0) {
                shareNextPlatform();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mSharePlatforms.size() > 0) {
                shareNextPlatform();
            }
        }

        @Override
        public void onCancel() {
            if (mSharePlatforms.size() > 0) {
                shareNextPlatform();
            }
        }
    };

    public IntentFilter mShareFilter = new IntentFilter();
    /**
     * Receives the "WECHAR_SHARE_FOR_CALLBACK" broadcast registered in onCreate and starts the
     * next queued share.
     */
    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSharePlatforms.size() > 0) {
                shareNextPlatform();
            }
        }
    };

    /**
     * poll returns null on an empty queue; each caller checks the size first, since
     * shareToPlatform needs a non-null name.
     */
    final void shareNextPlatform() {
        String platformName = mSharePlatforms.poll();
        Log.i("lhq", getClass().getSimpleName() + " shareAbout: platformName = " + platformName);
        shareToPlatform(platformName);
    }

    /**
     * Names not listed start no share; "sina" opens the share dialog rather than sharing directly.
     */
    private void shareToPlatform(String platformName) {
        if (platformName.equals("weixin")) {
            ShareHelper.getInstance().shareToWechat(this, mShareVideo);
        } else if (platformName.equals("pyq")) {
            ShareHelper.getInstance().shareToWechatFriends(this, mShareVideo);
        } else if (platformName.equals("qq")) {
            ShareHelper.getInstance().shareToQq(this, mShareVideo);
        } else if (platformName.equals("qqzone")) {
            ShareHelper.getInstance().shareToQzone(this, mShareVideo);
        } else if (platformName.equals("sina")) {
            ShareHelper.getInstance().showShareDialog(this, mShareVideo);
        }
    }

    private void shareVideo(VideoInfo videoInfo, ChannelVideoInfo serveVideoInfo) {
        // The local video's tags are used as the platform list, so an empty tag list shares
        // nothing. The server video's title is wrapped in a fixed phrase before sharing.
        if (videoInfo != null && videoInfo.tags.size() > 0) {
            mShareVideo = serveVideoInfo;
            mShareVideo.setTitle("快来围观我在头牌拍的【" + mShareVideo.getTitle() + "】！！");
            // Moments ("pyq") is always shared last
            String shareCircle = "";
            // For example, tags [pyq, qq, weixin] give the queue qq, weixin, pyq; a repeated "pyq"
            // still adds it only once, while other repeats stay.
            for (String platformName : videoInfo.tags) {
                if (platformName.equals("pyq")) {
                    shareCircle = "pyq";
                    continue;
                }
                mSharePlatforms.addLast(platformName);
            }
            if (!TextUtils.isEmpty(shareCircle)) {
                mSharePlatforms.addLast(shareCircle);
            }
            if (mSharePlatforms.size() > 0) {
                this.shareNextPlatform();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat clicks are dropped before anything else runs.
        if (AppUtils.isFastClick()) {
            return;
        }
        PluginManager.shareInstance().checkLisbForReocrd();
        // Only the red dot and the "my" button go on; any other view returns with no change.
        switch (v.getId()) {
            case R.id.new_update_dot:
                break;
            case R.id.main_tab_my: {
                ReportManager.reportAction("ac", "129", "status", "4", "pos", "903");
            }
            break;
            default:
                return;
        }
        mRedDot.setVisibility(View.GONE);
        // Logged-in users go to the local video import; others get a login prompt, and the player
        // is paused while the prompt is shown and resumed when it closes. The upload-click report
        // is sent in both cases.
        if (UserPreference.getCurrentUser().hasLogin()) {
            ScannerLocalVideoActivity.start(this, "from_main_activity", "", ""); // 本地视频导入
        } else {
            final LoginPromptDialog dialog = new LoginPromptDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    resumePlayer();
                }
            });
            dialog.show();
            dialog.setTitle(R.string.before_enter_display_publish);
            pausePlayer();
        }
        ReportMan.getInstance().report(VideoUploadReport.createVideoUploadClickRequest(), true);
    }

    private ChannelVideoInfo mShareVideo;

    @Override
    protected void onStop() {
        // Closes any third-party login loading dialog and hides the red dot; leaving the
        // foreground arms the resume check in onResume.
        super.onStop();
        ThirdLoginInterface thirdLoginInterface = LoginManage.getInstance().getLoginInterface();
        if (thirdLoginInterface != null) {
            thirdLoginInterface.dismissLoadingDialog();
        }
        if (mRedDot != null) {
            mRedDot.setVisibility(View.GONE);
        }
        if (!isAppOnForeground()) {
            mNeedResumeCheck = false;
        }
    }

    /**
     * An empty result clears the stored activity data; otherwise the first model's first image,
     * title, id and topic are stored, which requires that model to have at least one image.
     * onError does nothing, so no guide decision is made after a failed load.
     */
    HotActivityCallback mGuestListener = new HotActivityCallback() {

        @Override
        public void onLoaded(HotActivityPublishGuestModel[] models) {
            if (0 == models.length) {
                mHasGuestActivity = false;
                HotActivityManager.setActivityFlag(false);
                HotActivityManager.setActivityTitle("");
                HotActivityManager.setActivityId("");
                HotActivityManager.setActivityLink("");
                HotActivityManager.setActivityImageUrl(null);
            } else {
                mHasGuestActivity = true;
                HotActivityManager.setActivityFlag(true);
                HotActivityManager.setActivityImageUrl(models[0].getmImages().get(0));
                HotActivityManager.setActivityTitle(models[0].getmTitle());
                HotActivityManager.setActivityId(models[0].getmUpcardID());
                HotActivityManager.setActivityLink(models[0].getmTopic());
            }
            showGuestIfNeeded();
        }

        @Override
        public void onError(Throwable error) {
        }
    };
}
