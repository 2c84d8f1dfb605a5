/*
 * Shows the signed-in user's followed-list page: a paged, filtered list of followed users with an
 * inline video player that floats above it. loadFollowList fetches a page with action "1" for the
 * first page or "2" for more, and its callback fills the adapter, updates the offset cursor and
 * toggles the empty, retry and footer states. A local broadcast keeps follow flags in the adapter
 * current, and the login listener reloads the first page after sign-in. The login tip's visibility
 * decides the vertical placement of the player, so the tip and player code share loginTipShown.
 */
package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.adapter.ZoneleeBankListAdapterNew;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListShowReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserProperty;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.FollowListRequest;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.TaskScheduler;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人中心  追踪列表
 */
public class ZoneleeMineFollowedActivity extends BaseActivity implements View.OnClickListener, LoginManage.EventListener, com.jcodecraeer.xrecyclerview.LoadingListener {

    private static final String TAG = "ZoneleeMineFollowedActivity";
    XRecyclerView recyclerView;
    ProgressBar progressBar;
    View retryView;
    View emptyView;
    private View emptyHint;
    /**
     * Paging cursor sent with each request and replaced by the offset of every successful
     * response; it is cleared before a first-page reload after login.
     */
    String offset = "";
    private boolean needRefresh = false;
    private LinearLayout loginTipLayout;
    private TextView titleView;

    // 播放器容器
    private FrameLayout playerContainer;
    ZoneleeBankListAdapterNew adapter;
    private TextView loginTipText;
    private TextView bankEntryView;
    /**
     * Page show-time report, created in onResume or startShowTimeReport and ended and set to null
     * in onPause or endShowTimeReport, so ending twice does nothing.
     */
    private ListPageShowTimeItem pageTimer;

    public static void start(Context context) {
        Intent i = new Intent(context, ZoneleeMineFollowedActivity.class);
        context.startActivity(i);
    }

    /**
     * Records whether the player was placed above a visible login tip, so closing the tip or
     * logging in knows to shift the player down.
     */
    private boolean loginTipShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonelee_mine_followed_v2);

        // 播放器
        playerContainer = (FrameLayout) findViewById(R.id.inline_player_frame);
        findViewById(R.id.followed_list_back_button).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.followed_list_recycler_view);

        // 登录提示
        loginTipLayout = (LinearLayout) findViewById(R.id.login_tip);
        titleView = (TextView) findViewById(R.id.login_title);
        titleView.setText(getResources().getString(R.string.zonelee_login_my_follow));

        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_close).setOnClickListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // Pull-to-refresh is off, so onRefresh never has work to do; only the load-more footer
        // triggers further pages.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new ZoneleeBankListAdapterNew(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setFooterText(R.string.load_more); // 自定义的footer显示loadingview
        recyclerView.setLoadingListener(this);


        progressBar = (ProgressBar) findViewById(R.id.video_list_progress);
        retryView = findViewById(R.id.video_list_retry);
        // The spinner stays visible until the first request either succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(this);

        emptyView = findViewById(R.id.empty_view);
        emptyHint = emptyView.findViewById(R.id.empty_retry_hint_content);
        getSwipeBackLayout().a(1);
        loadFollowList("1");
        // 注册关注状态变化广播
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(subjectReceiver, new IntentFilter("action_subject_change"));
        // The login tip is shown only to users who have not signed in; it is hidden again on close
        // or on login success.
        if (UserPreference.getCurrentUser().hasLogin()) {
            loginTipLayout.setVisibility(View.GONE);
        } else {
            loginTipLayout.setVisibility(View.VISIBLE);
        }

        // Paired with removeEventListener in onDestroy, as the receiver registration above is
        // paired with unregisterReceiver.
        LoginManage.getInstance().addEventListener(this);
        loginTipText = (TextView) findViewById(R.id.no_content_tips_tv);
        loginTipText.setText(R.string.followed_login_tip);
        bankEntryView = (TextView) findViewById(R.id.login_bank);
        bankEntryView.setText(R.string.followed_bank_entry);
        bankEntryView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the cursor makes the action "1" request start again from the first page
        // whenever the page returns to the foreground.
        offset = null;
        loadFollowList("1");
        pageTimer = new ListPageShowTimeItem("44", null, null, null, null);
        pageTimer.startTimeReport();
    }

    public void startShowTimeReport() {
        pageTimer = new ListPageShowTimeItem("44", null, null, null, null);
        pageTimer.startTimeReport();
    }

    public void endShowTimeReport() {
        if (pageTimer != null) {
            pageTimer.endTimeReport();
            pageTimer = null;
        }
    }

    /**
     * Listens for local follow-state changes sent elsewhere and patches the adapter's entry for
     * key_id in place, without a reload; broadcasts arriving while the activity is finishing are
     * ignored.
     */
    private BroadcastReceiver subjectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            if (intent.getAction().equals("action_subject_change")) {
                String id = intent.getStringExtra("key_id");
                boolean isFollow = intent.getBooleanExtra("key_is_follow", false);
                adapter.updateFollowState(id, isFollow);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followed_list_back_button:
                finish();
                break;
            case R.id.login_btn:
                if (!AppUtils.isFastClick()) {
                    LoginPromptDialog dialog = new LoginPromptDialog(this);
                    dialog.show();
                }
                break;
            case R.id.login_close:
                loginTipLayout.setVisibility(View.GONE);
                if (loginTipShown) {
                    if (playerManager != null) {
                        float margin = getResources().getDimensionPixelSize(R.dimen.zonelee_dp_45);
                        playerManager.getDraggableView().setTranslationY(margin);
                    }
                }
                break;
            case R.id.login_bank:
                ZoneleeBankActivity.start(this);
                break;
        }

    }

    private void loadFollowList(String action) {
        // Every request carries the current offset; the action ("1" first page, "2" next page)
        // decides how the response is shown and how failures are handled.
        final FollowListRequest request = FollowListRequest.createFollowListRequest("41", action, "10", offset, 500);
        request.request(new BaseRequest.Listener<FollowListResponse>() {

            @Override
            public void onSuccess(FollowListResponse result) {
                handleResponse(result);
            }

            // 开始加载第一页数据 action ＝1；下拉加载更多,action=2
            public void handleResponse(FollowListResponse response) {
                progressBar.setVisibility(View.GONE);

                // The empty view appears when data is null, or when a first-page response has no
                // items and no more pages; an empty load-more page keeps the list as it is.
                offset = response.offset;
                // 无数据显示empty布局
                if (response.data == null || (response.data.size() == 0 && !response.haveMore() && "1".equals(request.getAction()))) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {

                    // 过滤数据源
                    if (response.data != null && response.data.size() > 0) {
                        List<com.cm.gags.request.model_cn.UserInfo> removes = new ArrayList<>();
                        // Each user gets the response's upack, and users whose nested data list
                        // holds fewer than two items are dropped; for nested sizes [3, 1, null]
                        // only the first and the null entry remain, since a null list is not
                        // counted.
                        for (com.cm.gags.request.model_cn.UserInfo info : response.data) {
                            info.setUPack(response.upack);
                            // 数据少于两条的条目移除
                            if (((info.getData() != null) && ((info.getData().size()) < 2))) {
                                removes.add(info);
                            }
                        }

                        // 过滤数据不足的条目
                        if (removes.size() > 0) {
                            response.data.removeAll(removes);
                        }
                        // Hidden only when some items arrived before filtering, even if filtering
                        // then removed them all.
                        emptyView.setVisibility(View.GONE);
                    }

                }

                // The flag passed to setUsers is true for first-page responses and false for
                // load-more responses; the list-show report is sent only for the first page.
                boolean show = "1".equals(request.getAction());
                adapter.setUsers(response.data, show);

                if (show) {
                    ReportMan.getInstance().report(ListShowReport.createOtherListReport("44", response.upack), true);
                }

                // 更新列表视图
                if (!show) {
                    // For load-more responses the footer is finished here, and marked as having no
                    // more when the server says no further pages exist.
                    if (!response.haveMore()) {
                        recyclerView.setNoMore(true);
                    }
                    recyclerView.loadMoreComplete();
                }

            }

            // First-page failures show the retry view only for a ResponseException with error code
            // -1; other first-page errors just hide the spinner. Load-more failures turn the
            // footer into a tappable error that requests the next page again.
            @Override
            public void onFailure(Throwable e) {
                progressBar.setVisibility(View.GONE);
                // 显示网络error布局，点击重试按钮需要重新获取数据
                if ("1".equals(request.getAction())) {
                    // The retry button hides itself, shows the spinner and repeats the same
                    // action, which here is always "1".
                    if (e instanceof BaseResponse.ResponseException && ((BaseResponse.ResponseException) e).getErrorCode() == -1) {
                        retryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retryView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                loadFollowList(request.getAction());
                            }
                        });
                        // The retry view is made visible 100 ms later through the scheduler rather
                        // than at once.
                        TaskScheduler.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                retryView.setVisibility(View.VISIBLE);
                            }
                        }, 100L);
                    }
                } else {
                    // The footer must be completed before it becomes clickable, otherwise it would
                    // stay in its loading state.
                    recyclerView.loadMoreComplete();
                    recyclerView.setFooterClickable(true);
                    recyclerView.setFooterText(getString(R.string.loading_network_error_tips));
                    recyclerView.setFooterClickListener(new com.jcodecraeer.xrecyclerview.OnFooterClickListener() {
                        @Override
                        public void onFooterClick() {
                            loadFollowList("2");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page timer started in onResume, so each foreground period is reported once.
        if (pageTimer != null) {
            pageTimer.endTimeReport();
            pageTimer = null;
        }
        ReportMan.getInstance().report(null, true);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(subjectReceiver);
        LoginManage.getInstance().removeEventListener(this);
        super.onDestroy();
    }


    /**
     * Left empty because pull-to-refresh is disabled in onCreate.
     */
    @Override
    public void onRefresh(com.jcodecraeer.xrecyclerview.RefreshSource from) {

    }

    /**
     * Footer load-more requests the next page from the stored offset.
     */
    @Override
    public void onLoadMore() {
        loadFollowList("2");
    }

    /**
     * Reuses one player controller per activity: the first call creates it, later calls reset its
     * state, and its draggable view is added to the container only while it has no parent, so
     * repeated plays never attach it twice.
     */
    @Override
    public void playVideoInline(final ChannelVideoInfo videoInfo, final boolean lucky,
                                final boolean lastReport, PlayerReportHelper reportHelper,
                                final int position, boolean notify) {
        inlinePlayerShown = true;

        // 初始化播放器
        if (playerManager == null) {
            playerManager = new VideoDetailController(this);
            playerManager.setActivity(this);
        } else {
            playerManager.resetState();
        }

        // 设置播放器状态
        playerManager.setViewState(position);

        if (playerManager.getDraggableView().getParent() == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            playerContainer.addView(playerManager.getDraggableView(), params);

        }

        // Loads the chosen video by id into the reused controller, forwarding the caller's report
        // options.
        playerManager.loadVideoWithOptions(videoInfo.getVideoID(),
                lucky, lastReport, reportHelper, 1, false, notify);


        // 调整悬浮位置
        if (!UserPreference.getCurrentUser().hasLogin() && loginTipLayout.getVisibility() == View.VISIBLE) {
            // With the tip visible for a signed-out user, the player's top view keeps a bottom
            // margin of the tip dimension plus 6 px; if that dimension resolves to 90 px, the
            // margin is 96 px.
            loginTipShown = true;
            int margin = getResources().getDimensionPixelSize(R.dimen.zonelee_dp_45);
            playerManager.getDraggableView().setTopViewMarginBottom(margin + 6);
        } else {
            // Without the tip the margin is only 6 px, and loginTipShown is cleared so later tip
            // closes leave the player where it is.
            loginTipShown = false;
            playerManager.getDraggableView().setTopViewMarginBottom(6);
        }
    }
    @Override
    public void onLoginManagerStateChanged(boolean isLogined) {

    }

    /**
     * After login the list is reloaded from an empty offset and the tip is removed; when the
     * player had been placed above the tip, it is moved down by the same dimension, as in the
     * close-tip click.
     */
    @Override
    public void onLoginManagerLoginSucceed(UserProperty newUser) {
        // 登录成功，重新刷新页面
        offset = "";
        loadFollowList("1");
        loginTipLayout.setVisibility(View.GONE);
        if (loginTipShown) {
            if (playerManager != null) {
                float margin = getResources().getDimensionPixelSize(R.dimen.zonelee_dp_45);
                playerManager.getDraggableView().setTranslationY(margin);
            }
        }

    }

    @Override
    public void onLoginManagerLoginFailed(Exception e) {

    }

    @Override
    public void onLoginManagerLogoutSucceed() {

    }

    @Override
    public void onLoginManagerLogoutFailed(Exception e) {

    }

}
