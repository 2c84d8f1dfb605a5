/*
 * Shows a paged list of videos for a position id passed in the intent, fetching 20 items at a time
 * through HuaTiListRequest from one of two endpoints chosen by that position. The initial load,
 * refresh and login success all request mode "1" with clearing, while load-more requests mode "2"
 * without it, and offset carries the paging cursor between calls. Failures are surfaced by mode: a
 * delayed error view for a first load, a retry footer for load-more. The activity also stays
 * registered with LoginManage for its lifetime, times the page between onResume and onPause, and
 * records a watch time whenever it finishes.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.adapter.HuaTiAdapter;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListShowReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.base.user.UserProperty;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.HuaTiListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.UriRouter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.FooterClickListener;
import com.jcodecraeer.xrecyclerview.LoadingListener;
import com.jcodecraeer.xrecyclerview.RefreshSource;

public class HuaTiListActivity extends BaseActivity implements View.OnClickListener, LoginManage.EventListener, LoadingListener {

    XRecyclerView recyclerView;
    HuaTiAdapter adapter;
    ProgressBar loadingBar;
    View errorView;
    View emptyView;
    private TextView topicHint;
    private TextView publishButton;
    private TextView titleView;
    private ListPageShowTimeItem pageTimeItem;
    /**
     * The default "51" is replaced in onCreate by the "position" extra, which is null if the
     * starter supplied none; a null position still gets the /atalbum/list endpoint and keeps the
     * layout's own title.
     */
    private String position = "51";
    String offset = "";

    public HuaTiListActivity() {
    }

    /**
     * The position put here is the only extra onCreate reads; it becomes the endpoint choice, the
     * adapter's position and the page id of the reports.
     */
    public static void start(Context context, String position) {
        Intent intent = new Intent(context, HuaTiListActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huati_list);
        // Registered at once so a login that succeeds while this screen lives triggers a full
        // reload; onDestroy removes it.
        LoginManage.getInstance().addEventListener(this);
        this.position = getIntent().getStringExtra("position");
        findViewById(R.id.btn_back).setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.txt_title);
        this.recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(1);
        this.recyclerView.setLayoutManager(llm);
        this.recyclerView.setPullRefreshEnabled(true);
        this.adapter = new HuaTiAdapter(this, this.position);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLoadingListener(this);
        this.recyclerView.setPullRefreshEnabled(false);
        this.loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.errorView = findViewById(R.id.view_error);
        this.loadingBar.setVisibility(View.VISIBLE);
        this.errorView.setOnClickListener(this);
        this.getSwipeBackLayout().a(1);
        if (!TextUtils.isEmpty(this.position)) {
            // "51" and "52" pick the title; any other non-empty position keeps the layout's
            // default title text.
            if ("51".equals(this.position)) {
                this.titleView.setText(getApplication().getString(R.string.huati_title_topics));
            } else if ("52".equals(this.position)) {
                this.titleView.setText(getApplication().getString(R.string.huati_title_tags));
            }
        }
        loadList("1", true);
        this.emptyView = findViewById(R.id.empty_view);
        this.topicHint = (TextView) findViewById(R.id.empty_hint);
        this.topicHint.setText(R.string.huati_empty_hint);
        this.publishButton = (TextView) findViewById(R.id.publish_btn);
        this.publishButton.setText(R.string.huati_publish);
        this.publishButton.setOnClickListener(this);
    }

    public void onRefresh(RefreshSource from) {
        // Refresh resets paging and reuses mode "1" with clearing, so the list is replaced.
        this.offset = "";
        loadList("1", true);
    }

    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, the list show is reported and the page timer
        // started under the current position.
        ReportMan.getInstance().report(ListShowReport.createOtherListReport(this.position, ""), true);
        startPageReport( this.position);
    }

    public void startPageReport(String fromId) {
        this.pageTimeItem = new ListPageShowTimeItem(fromId, null, null, null, null);
        this.pageTimeItem.startTimeReport();
    }

    public void endPageReport() {
        if (this.pageTimeItem != null) {
            this.pageTimeItem.endTimeReport();
            this.pageTimeItem = null;
        }
    }

    protected void onPause() {
        super.onPause();
        endPageReport();
        ReportMan.getInstance().report(null, true);
    }

    public void onLoadMore() {
        loadList("2", false);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            // Hides the error view and shows the progress bar before a mode "1" load with clearPre
            // false; after a failure with code -1, onFailure replaces this view's listener with
            // one that reloads with clearing, so this case is no longer reached from it.
            case R.id.view_error:
                this.errorView.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.VISIBLE);
                loadList("1", false);
                return;
            case R.id.publish_btn:
                // Routes to the page URI with pos=51 and closes this screen, which stores the
                // watch time through finish().
                UriRouter.route( this, "toupai://page/huati?pos=51", "");
                finish();
                return;
            case R.id.login_tips:
                // Without a network only a LoginPromptDialog is shown; with one the click does
                // nothing here.
                if (!AppUtils.isNetworkAvailable()) {
                    new LoginPromptDialog(this).show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    // loadMode: "1" first load or refresh, "2" load more
    private void loadList(final String loadMode, final boolean clearPre) {

        HuaTiListRequest request = null;
        // The position picks the endpoint: "52" uses /tag/list, any other (or none) /atalbum/list,
        // both with a page size of 20.
        if (!"52".equals(this.position)) {
            request = new HuaTiListRequest( loadMode, this.position, this.offset, 20, "/atalbum/list");
        } else {
            request = new HuaTiListRequest( loadMode, this.position, this.offset, 20, "/tag/list");
        }
        // Only mode "1" hides the list behind the progress bar; load-more leaves both views as
        // they are.
        if ("1".equals(loadMode)) {
            this.recyclerView.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.VISIBLE);
        }
        request.request(new BaseRequest.Listener<VideoListResponse>() {

            @Override
            public void onSuccess(VideoListResponse response) {
                handleResponse(response);
            }

            public void handleResponse(VideoListResponse response) {
                recyclerView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                HuaTiListActivity.this.offset = response.offset;
                // Each video gets the response-wide upack value before the list reaches the
                // adapter.
                for (ChannelVideoInfo video : response.data) {
                    video.setUpack(response.upack);
                }
                HuaTiListActivity.this.adapter.setVideos(response.data, clearPre);
                // When the server reports no more, the footer is made unclickable with the no-more
                // text; the else branch only clears the no-more flag and leaves the footer's text
                // and clickability untouched.
                if (!response.haveMore()) {
                    HuaTiListActivity.this.recyclerView.setFooterClickable(false);
                    HuaTiListActivity.this.recyclerView.setFooterText(R.string.no_more_hint);
                    HuaTiListActivity.this.recyclerView.setNoMore(true);
                } else {
                    HuaTiListActivity.this.recyclerView.setNoMore(false);
                }
                if (loadMode.equals("2")) {
                    HuaTiListActivity.this.recyclerView.loadMoreComplete();
                } else {
                    HuaTiListActivity.this.recyclerView.refreshComplete();
                }
                // Emptiness is judged on the adapter's whole content after the update, so an empty
                // load-more page after earlier rows keeps the empty view hidden.
                if (HuaTiListActivity.this.adapter.isEmpty()) {
                    HuaTiListActivity.this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    HuaTiListActivity.this.emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                loadingBar.setVisibility(View.GONE);
                recyclerView.setNoMore(false);
                recyclerView.loadMoreComplete();
                if ("1".equals(loadMode)) {
                    // On a failed mode "1" load only a ResponseException with error code -1 shows
                    // the error view, whose new click listener hides it, shows the bar and reloads
                    // the same mode with clearing; the view appears after a 100 ms delay via
                    // TaskScheduler. Other first-load failures only hide the progress bar.
                    if ((t instanceof BaseResponse.ResponseException) && ((BaseResponse.ResponseException) t).getErrorCode() == -1) {
                        errorView.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.VISIBLE);
                                loadList( loadMode, true);
                            }
                        });
                        TaskScheduler.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }, 100L);
                    }
                } else {
                    // A failed load-more turns the footer into a retry button with the load_retry
                    // text; tapping it repeats mode "2" with the unchanged offset.
                    HuaTiListActivity.this.recyclerView.setFooterClickable(true);
                    HuaTiListActivity.this.recyclerView.setFooterText(HuaTiListActivity.this.getString(R.string.load_retry));
                    HuaTiListActivity.this.recyclerView.setFooterClickListener(new FooterClickListener() {
                        public void onFooterClick() {
                            loadList( "2", false);
                        }
                    });
                }
                // Both completion calls run for every mode, so whichever indicator is open is
                // closed regardless of the branch taken above.
                HuaTiListActivity.this.recyclerView.loadMoreComplete();
                HuaTiListActivity.this.recyclerView.refreshComplete();
            }
        });
    }

    public void finish() {
        // Stores the current time in whole seconds (milliseconds divided by 1000) before
        // finishing, so the back and publish buttons both record it.
        UserPreference.setCurrentUserWatchHuaTiTime(System.currentTimeMillis() / 1000);
        super.finish();
    }

    protected void onDestroy() {
        LoginManage.getInstance().removeEventListener(this);
        super.onDestroy();
    }

    public void onLoginManagerStateChanged(boolean isLoggedIn) {
    }

    /**
     * A login resets paging and reloads from the start with clearing, the same as onRefresh.
     */
    public void onLoginManagerLoginSucceed(UserProperty userInfo) {
        this.offset = "";
        loadList("1", true);
    }

    public void onLoginManagerLoginFailed(Exception e) {
    }

    public void onLoginManagerLogoutSucceed() {
    }

    public void onLoginManagerLogoutFailed(Exception e) {
    }
}
