/*
 * Shows a paged list of liked videos for channel "25" in an XRecyclerView. It loads the first page
 * on create and further pages when the list reaches its end. Every load goes through
 * loadVideoList, which sends the shared offset field with the request and stores the offset the
 * server returns, so each next-page call continues from the last response. A local broadcast and a
 * successful login both reset the offset and reload page one. For users who are not logged in, a
 * login hint bar is shown; while it is visible, inline playback moves the player down, and
 * needsLoginOffset records that so closing the hint or logging in can adjust the player's
 * translation.
 */
package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.adapter.CommonVideoListAdapter;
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
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.util.UriRouter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.Iterator;

public class LikesListActivity extends BaseActivity implements View.OnClickListener, LoginManage.EventListener,
        com.jcodecraeer.xrecyclerview.LoadingListener {
    static final String TAG = "LikesListActivity";
    XRecyclerView recyclerView;
    CommonVideoListAdapter adapter;
    ProgressBar progressBar;
    View retryView;
    View emptyView;
    /**
     * Paging cursor sent with every request and replaced by response.offset after each success. It
     * is left unchanged on failure, so a retried next-page load asks for the same page. The
     * broadcast handler sets it to null and the login handler sets it to "" before reloading page
     * one.
     */
    String offset = "";
    private LinearLayout loginHintLayout;
    private TextView titleView;
    private ListPageShowTimeItem showTimeItem;
    private View emptyHintView;
    private TextView hintView;
    private TextView loginActionView;
    /**
     * Set by playVideoInline when the player was placed below the visible login hint. The cancel
     * button and the login-success handler read it to decide whether to translate the player view.
     */
    private boolean needsLoginOffset = false;
    /**
     * Registered in onCreate through LocalBroadcastManager for the update action and unregistered
     * in onDestroy. The action check repeats the filter, and a match reloads page one with refresh
     * set to true.
     */
    private BroadcastReceiver likesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "[receive]action: " + action);
            if ("com.cm.gags_cn.UPDATE_LIKES_LIST".equals(action)) {
                offset = null;
                loadVideoList("1", true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        findViewById(R.id.back).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off, and onRefresh is empty, so the list reloads only on create, on
        // the broadcast, on login or on retry.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new CommonVideoListAdapter(this, false, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        progressBar = ((ProgressBar) findViewById(R.id.progress));
        retryView = findViewById(R.id.retry_view);
        loginHintLayout = (LinearLayout) findViewById(R.id.hint_login);
        titleView = ((TextView) findViewById(R.id.title));
        titleView.setText(getResources().getString(R.string.like_list_title));
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        emptyHintView = emptyView.findViewById(R.id.empty_hint);
        // The spinner stays up until the first load ends, because both request callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(this);
        getSwipeBackLayout().a(1);
        // Loads the first page with the initial offset and asks the adapter to replace its
        // contents.
        loadVideoList("1", true);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(likesReceiver, new IntentFilter("com.cm.gags_cn.UPDATE_LIKES_LIST"));
        // Hint visibility is decided once here. Afterwards it only changes through the cancel
        // button or a successful login.
        if (UserPreference.getCurrentUser().hasLogin()) {
            loginHintLayout.setVisibility(View.GONE);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
        hintView = ((TextView) findViewById(R.id.hint_text));
        hintView.setText(R.string.liked_hint);
        loginActionView = ((TextView) findViewById(R.id.login_text));
        // The login_text view is given the recommend label here and is routed to the home tab in
        // onClick.
        loginActionView.setText(R.string.recommend);
        loginActionView.setOnClickListener(this);
    }

    @Override
    public void onRefresh(com.jcodecraeer.xrecyclerview.RefreshSource from) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh show-time item is created on every resume, and onPause ends and clears it, so
        // each visible period gets its own report.
        showTimeItem = new ListPageShowTimeItem("25", null, null, null, null);
        showTimeItem.startTimeReport();
        LoginManage.getInstance().addEventListener(this);
    }

    public void startPageTimer() {
        // Works like the timer start in onResume: it replaces showTimeItem with a new item and
        // starts it.
        showTimeItem = new ListPageShowTimeItem("25", null, null, null, null);
        showTimeItem.startTimeReport();
    }

    public void endPageTimer() {
        // Same end-and-clear step as onPause. The null check makes repeated calls harmless.
        if (showTimeItem != null) {
            showTimeItem.endTimeReport();
            showTimeItem = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (showTimeItem != null) {
            showTimeItem.endTimeReport();
            showTimeItem = null;
        }
        ReportMan.getInstance().report(null, true);
    }

    @Override
    public void onLoadMore() {
        // Type "2" asks for the next page from the stored offset, with refresh false.
        loadVideoList("2", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.retry_view:
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // This branch handles retry only until a first-page failure with error code -1
                // rebinds retryView's listener. After that, retries pass refresh as true.
                loadVideoList("1", false);
                break;
            case R.id.cancel:
                loginHintLayout.setVisibility(View.GONE);
                // Once the hint is gone, a player that was offset for it is translated by the top
                // bar height.
                if (needsLoginOffset && playerManager != null) {
                    float translationY = (float) getResources().getDimensionPixelSize(R.dimen.top_bar_height);
                    playerManager.getPlayerView().setTranslationY(translationY);
                }
                break;
            case R.id.login_btn:
                // isFastClick filters rapid repeat taps so several login dialogs are not stacked.
                if (!AppUtils.isFastClick()) {
                    LoginPromptDialog dialog = new LoginPromptDialog(this);
                    dialog.show();
                }
                break;
            case R.id.login_text:
                UriRouter.route(this, "toupai://page/main?tab=home&cid=0", "");
                break;

        }
    }

    /**
     * Type "1" requests the first page and type "2" the next page. Both use the current offset.
     * refresh is passed to the adapter as replaceVideos' second argument, and type also selects
     * the reports sent and the failure handling.
     */
    final void loadVideoList(final String type, final boolean refresh) {
        final VideoListRequest request = VideoListRequest.createChannelRequest("25", type, "", 1, 10, offset, null, 1);
        request.request(new BaseRequest.Listener<VideoListResponse>() {
            @Override
            public void onSuccess(VideoListResponse response) {
                progressBar.setVisibility(View.GONE);
                // The offset is stored even when the page is empty, so a later load-more continues
                // from the server's value.
                offset = response.offset;
                // A first page with no data empties the list and shows the empty view. An empty
                // next page leaves the loaded list as it is.
                if ((response.data == null) || (response.data.size() == 0)) {
                    if (type.equals("1")) {
                        adapter.replaceVideos(response.data, refresh);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (type.equals("1")) {
                        // The list-show report is sent only for first pages that contain data.
                        ReportMan.getInstance().report(ListShowReport.createOtherListReport("25", response.upack), true);
                    }
                    // Copies the response-level upack onto every item before the items reach the
                    // adapter.
                    Iterator iterator = response.data.iterator();
                    while (iterator.hasNext()) {
                        ((ChannelVideoInfo) iterator.next()).setUpack(response.upack);
                    }
                    // Equivalent to replaceVideos(response.data, refresh).
                    if (refresh) {
                        adapter.replaceVideos(response.data, true);
                    } else {
                        adapter.replaceVideos(response.data, false);
                    }
                    emptyView.setVisibility(View.GONE);
                }
                // With no further pages, the footer becomes a non-clickable "no more" label. This
                // also replaces a failure footer left by an earlier next-page error.
                if (!response.haveMore()) {
                    recyclerView.setFooterClickable(false);
                    recyclerView.setFooterText(R.string.xrecycleview_no_more);
                }
                recyclerView.setNoMore(!response.haveMore());
                recyclerView.loadMoreComplete();
                // The same action is reported with status "1" after a next page and "3" after a
                // first page.
                if (type.equals("2")) {
                    ReportManager.reportAction("ac", "104", "status", "1", "pos", "51");
                } else if (type.equals("1")) {
                    ReportManager.reportAction("ac", "104", "status", "3", "pos", "51");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                // After a failure, no-more is cleared so the footer can still offer loading.
                recyclerView.setNoMore(false);
                recyclerView.loadMoreComplete();
                // The branch is decided by request.getAction(). For the first-page case, only a
                // ResponseException with error code -1 brings up the retry view; any other
                // first-page failure just hides the spinner.
                if ("1".equals(request.getAction())) {
                    if ((throwable instanceof BaseResponse.ResponseException)) {
                        int errorCode = ((BaseResponse.ResponseException) throwable).getErrorCode();
                        if (errorCode == -1) {
                            // Replaces the activity's own retry handling, so from now on retry
                            // reloads page one with refresh true.
                            retryView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    retryView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    loadVideoList("1", true);
                                }
                            });
                            // The retry view appears 100 ms after the failure through
                            // TaskScheduler.
                            TaskScheduler.postDelayed(0, new Runnable() {
                                @Override
                                public void run() {
                                    retryView.setVisibility(View.VISIBLE);
                                }
                            }, 100L);
                        }
                    }
                } else {
                    // A failed next page turns the footer into a clickable "loading failed" item.
                    // Tapping it requests type "2" again with the unchanged offset.
                    recyclerView.loadMoreComplete();
                    recyclerView.setFooterClickable(true);
                    recyclerView.setFooterText(getString(R.string.page_loading_failed));
                    recyclerView.setFooterClickListener(new com.jcodecraeer.xrecyclerview.FooterClickListener() {
                        @Override
                        public void onFooterClick() {
                            loadVideoList("2", false);
                        }
                    });
                }
            }
        });
    }

    public static void start(Context context) {
        // Opens the page from any Context and reports the entry action.
        context.startActivity(new Intent(context, LikesListActivity.class));
        ReportManager.reportAction("ac", "113", "pos", "902");
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and the login listener added in onResume, so neither calls into
        // a destroyed activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(likesReceiver);
        LoginManage.getInstance().removeEventListener(this);
        super.onDestroy();
    }

    @Override
    public void onLoginManagerStateChanged(boolean loggedIn) {
    }

    @Override
    public void onLoginManagerLoginSucceed(UserProperty info) {
        // After login the list is rebuilt from the start: the offset is reset, page one replaces
        // the contents, and the hint is hidden.
        offset = "";
        loadVideoList("1", true);
        loginHintLayout.setVisibility(View.GONE);
        // Same player adjustment as closing the hint with the cancel button.
        if (needsLoginOffset && playerManager != null) {
            float translationY = (float) getResources().getDimensionPixelSize(R.dimen.top_bar_height);
            playerManager.getPlayerView().setTranslationY(translationY);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with a null Intent are dropped; all others are passed to LoginManage.
        if (data != null) {
            LoginManage.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void playVideoInline(ChannelVideoInfo info, boolean autoPlay,
                                boolean fromUser, PlayerReportHelper reportHelper, int position, boolean resume) {
        super.playVideoInline(info, autoPlay, fromUser, reportHelper, position, resume);
        // While the login hint is shown, the player sits below it
        if ((!UserPreference.getCurrentUser().hasLogin()) && (loginHintLayout.getVisibility() == View.VISIBLE)) {
            needsLoginOffset = true;
            int topBarHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
            playerManager.getPlayerView().setTopOffset(6 + topBarHeight);
        } else {
            needsLoginOffset = false;
            playerManager.getPlayerView().setTopOffset(6);
        }
    }


}
