/*
 * Shows the current user's fans in a paged pull-to-refresh list, loading 20 at a time through
 * FollowListRequest and keeping the paging cursor from each successful response in offset for the
 * next request. The first load in onCreate, the recycler view's refresh and load-more callbacks,
 * and the error view's click all go through loadFans with a mode string. Its listener decides
 * whether the page replaces or extends the adapter and which indicator to close. A local broadcast
 * receiver keeps the follow states in the adapter in step, and onResume and onPause bracket a
 * page-time report.
 */
package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.adapter.FansAdapter;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListShowReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoUploadReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.FollowListRequest;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.LoadingListener;
import com.jcodecraeer.xrecyclerview.RefreshSource;

import java.util.List;

public class FansList extends BaseActivity implements View.OnClickListener, LoadingListener {

    XRecyclerView recyclerView;
    FansAdapter adapter;
    ProgressBar loadingBar;
    View errorView;
    View emptyView;
    /**
     * Paging cursor sent with every request; it starts empty and is overwritten by response.offset
     * after every successful page in any mode, and left as is on failure, so the next load-more
     * after a failed one asks with the same cursor.
     */
    String offset = "";
    private TextView uploadView;
    private TextView fansTabView;
    private ListPageShowTimeItem pageTimeItem;
    /**
     * Acts only on the "action_subject_change" action, passing the "key_id" extra and the
     * "key_is_follow" flag (false when absent) to the adapter's setFollowed, and skips the update
     * while no adapter is set.
     */
    private BroadcastReceiver subjectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_subject_change")) {
                String id = intent.getStringExtra("key_id");
                boolean isFollow = intent.getBooleanExtra("key_is_follow", false);
                if (FansList.this.adapter != null) {
                    FansList.this.adapter.setFollowed(id, isFollow);
                }
            }
        }
    };

    public FansList() {
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FansList.class));
    }

    public void startPageReport(String fromId) {
        this.pageTimeItem = new ListPageShowTimeItem(fromId, null, null, null, null);
        this.pageTimeItem.startTimeReport();
    }

    /**
     * Closes and drops the current timing item; the null check makes a second call, or one without
     * a preceding startPageReport, do nothing.
     */
    public void endPageReport() {
        if (this.pageTimeItem != null) {
            this.pageTimeItem.endTimeReport();
            this.pageTimeItem = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        this.loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
        this.errorView = findViewById(R.id.error);
        this.recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView.setFooterText(R.string.load_more);
        this.recyclerView.getRefreshHeader().setSearchBarVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(llm);
        this.adapter = new FansAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLoadingListener(this);
        findViewById(R.id.web_btn_back).setOnClickListener(this);
        this.errorView.setOnClickListener(this);
        this.emptyView = findViewById(R.id.empty);
        this.emptyView.setOnClickListener(this);
        this.uploadView = (TextView) findViewById(R.id.upload_video);
        this.uploadView.setText(R.string.upload_video_title);
        this.uploadView.setOnClickListener(this);
        this.fansTabView = (TextView) findViewById(R.id.web_title);
        this.fansTabView.setText(R.string.my_fans);
        loadFans( "1");
        // Registered on the application context's LocalBroadcastManager, the same instance
        // onDestroy unregisters from, so both calls must keep using getApplicationContext().
        IntentFilter filter = new IntentFilter( "action_subject_change");
        LocalBroadcastManager.getInstance( getApplicationContext()).registerReceiver( this.subjectReceiver, filter);
    }

    protected void onResume() {
        super.onResume();
        // Each time the page becomes visible, the list show is reported under page id "110" before
        // the page timer for that id starts.
        ReportMan.getInstance().report(ListShowReport.createOtherListReport("110", ""), true);
        startPageReport("110");
    }

    protected void onPause() {
        super.onPause();
        endPageReport();
        ReportMan.getInstance().report(null, true);
    }

    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance( getApplicationContext()).unregisterReceiver( this.subjectReceiver);
    }

    // loadMode: "1" first load, "2" load more, "3" pull to refresh
    private void loadFans(final String loadMode) {
        this.loadingBar.setVisibility(View.VISIBLE);
        // Mode "1" hides the list behind the progress bar; refresh and load-more hide the bar and
        // leave progress to the recycler view, which the listener closes through refreshComplete
        // or loadMoreComplete.
        FollowListRequest request = FollowListRequest.createFansListRequest(loadMode, this.offset, 20);
        if ("1".equals(loadMode)) {
            this.recyclerView.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.VISIBLE);
        } else {
            this.loadingBar.setVisibility(View.GONE);
        }
        request.request(new BaseRequest.Listener<FollowListResponse>() {

            @Override
            public void onSuccess(FollowListResponse response) {
                handleResponse(response);
            }

            public void handleResponse(FollowListResponse response) {
                recyclerView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                List<UserInfo> follows = response.data;
                FansList.this.offset = response.offset;
                FansList.this.errorView.setVisibility(View.GONE);
                // Load more appends, while the other modes replace the list. Only this path
                // consults haveMore(); the other modes always call setNoMore(false) and
                // setFooterClickable(true).
                if ("2".equals(loadMode)) {
                    FansList.this.adapter.setUsers(follows, false);
                    if (response.haveMore()) {
                        FansList.this.recyclerView.setNoMore(false);
                        FansList.this.recyclerView.setFooterClickable(true);
                    } else {
                        FansList.this.recyclerView.setNoMore(true);
                        FansList.this.recyclerView.setFooterClickable(false);
                    }
                    FansList.this.recyclerView.loadMoreComplete();
                    return;
                }
                FansList.this.adapter.setUsers(follows, true);
                FansList.this.recyclerView.refreshComplete();
                FansList.this.recyclerView.setNoMore(false);
                FansList.this.recyclerView.setFooterClickable(true);
                // The empty view follows only the replacing modes; for example a refresh that
                // returns zero fans shows it, while load-more returns earlier and never changes
                // it.
                if (follows.isEmpty()) {
                    FansList.this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    FansList.this.emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Closes the indicator that belongs to the mode: the load-more footer for "2", the
                // refresh header for "1" and "3".
                FansList.this.loadingBar.setVisibility(View.GONE);
                if ("2".equals(loadMode)) {
                    FansList.this.recyclerView.loadMoreComplete();
                } else {
                    FansList.this.recyclerView.refreshComplete();
                }
                // A failed first load leaves the list hidden, so the error view is shown and
                // tapping it reloads with mode "1"; a failed refresh or load-more keeps the
                // current list and only toasts the throwable's message.
                if ("1".equals(loadMode)) {
                    FansList.this.errorView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(FansList.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_btn_back:
                finish();
                return;
            case R.id.error:
                loadFans( "1");
                return;
            // Opens the local video scanner tagged "from_fans_list" and then reports the upload
            // click.
            case R.id.upload_video:
                ScannerLocalVideoActivity.start( this, "from_fans_list", "", "");
                ReportMan.getInstance().report(VideoUploadReport.createVideoUploadClickRequest(), true);
                break;
        }
    }

    /**
     * Every RefreshSource maps to mode "3", which replaces the adapter's list.
     */
    public void onRefresh(RefreshSource from) {
        loadFans( "3");
    }

    public void onLoadMore() {
        loadFans( "2");
    }
}
