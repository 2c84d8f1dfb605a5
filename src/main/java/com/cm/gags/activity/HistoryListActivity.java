/*
 * Lists the user's playback history page by page, loaded from DataPersistenceManager into an
 * XRecyclerView, with an empty state and a clear-all action. onCreate wires the views and loads
 * the first page, and onLoadMore fetches later pages while hasMore holds. The local broadcast
 * receiver resets paging and reloads from the start. loadPage's callback is the only place that
 * advances pageIndex, updates the adapter and ends paging. onResume and onPause time how long the
 * page is shown.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.adapter.HistoryVideoListAdapter;
import com.cm.gags.channel.ChannelVideoHistoryCallback;
import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.dialog.TitledConfirmDialog;
import com.cm.gags.dialog.DialogActionListener;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.UriRouter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 播放历史
 */
public class HistoryListActivity extends BaseActivity implements View.OnClickListener, com.jcodecraeer.xrecyclerview.LoadingListener {

    HistoryVideoListAdapter adapter;
    XRecyclerView recyclerView;
    ProgressBar progressBar;
    private View retryView;
    View emptyView;
    String cursor = "";
    /**
     * Cleared when a page returns fewer than pageSize rows; only the update broadcast sets it back
     * to true.
     */
    boolean hasMore = true;
    /**
     * pageIndex counts pages loaded so far and is passed with pageSize 10 to the history query;
     * after two full pages it is 2.
     */
    int pageIndex = 0, pageSize = 10;

    private TextView titleView;
    private TextView actionText;
    private TextView hintTitle;
    private View emptyHint;
    private TextView  browseLink;

    static final String TAG = "LikesListActivity";
    private ListPageShowTimeItem pageTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likelist);
        findViewById(R.id.activity_likelist_header_back).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.activity_likelist_recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Pull-to-refresh is off; new data arrives only through load-more or the update broadcast.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new HistoryVideoListAdapter(this, true, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        progressBar = (ProgressBar) findViewById(R.id.activity_likelist_progress_bar);
        retryView = findViewById(R.id.activity_likelist_retry_view);
        emptyView = findViewById(R.id.activity_likelist_empty_view);
        emptyHint = emptyView.findViewById(R.id.empty_hint_text);
        progressBar.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(this);
        getSwipeBackLayout().a(1);
        // The first load is started before actionText is looked up, which is why the enable and
        // disable helpers check it for null.
        loadPage("1", true);
        // Registered on the application context and unregistered from the same manager in
        // onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, new IntentFilter(UPDATE_LIKES_LIST));

        titleView = (TextView) findViewById(R.id.activity_likelist_header_title);
        titleView.setText(R.string.history_list_title);

        actionText = (TextView) findViewById(R.id.activity_likelist_right_action);
        actionText.setVisibility(View.VISIBLE);
        actionText.setOnClickListener(this);

        hintTitle = (TextView) findViewById(R.id.empty_hint_title);
        hintTitle.setText(R.string.history_list_hint);
        browseLink = (TextView) findViewById(R.id.empty_hint_btn);
        browseLink.setText(R.string.history_go_main);
        browseLink.setOnClickListener(this);
    }

    @Override
    public void onRefresh(com.jcodecraeer.xrecyclerview.RefreshSource from) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A fresh timer with page "45" is started on every resume; onPause ends it and nulls it so
        // it is not ended twice.
        pageTimer = new ListPageShowTimeItem("45", null, null, null, null);
        pageTimer.startTimeReport();
    }

    /**
     * startPageTimer and endPageTimer repeat the resume and pause timer steps for other callers.
     */
    public void startPageTimer() {
        pageTimer = new ListPageShowTimeItem("45", null, null, null, null);
        pageTimer.startTimeReport();
    }

    public void endPageTimer() {
        if (pageTimer != null) {
            pageTimer.endTimeReport();
            pageTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageTimer != null) {
            pageTimer.endTimeReport();
            pageTimer = null;
        }
        ReportMan.getInstance().report(null,true);
    }

    /**
     * 加载下一页
     */
    @Override
    public void onLoadMore() {
        // With no more pages it only completes the loading footer, so the spinner stops without a
        // query.
        if (hasMore) {
            loadPage("2", false);
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_likelist_header_back:
                finish();
                break;

            case R.id.activity_likelist_retry_view:
                // Retries with type "1" and refresh false at the current pageIndex.
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadPage("1", false);
                break;

            case R.id.activity_likelist_right_action:
                showClearDialog();
                break;

            case R.id.empty_hint_btn:
                // Opens the home tab of the main page through UriRouter.
                UriRouter.route(this, "toupai://page/main?tab=home&cid=0", "");
                break;
        }
    }


    /**
     * type "1" sends a list view report after a successful load, and "2" (load-more) does not;
     * refresh is passed to the adapter's setItems.
     */
    final void loadPage(final String type, final boolean refresh) {
        DataPersistenceManager.getInstance().loadChannelVideoHistory(pageIndex, pageSize, new ChannelVideoHistoryCallback() {
            @Override
            public void onChannelVideoHistoryLoaded(int result, List<ChannelVideoInfo> videoInfos, int offset, int limit, String like_cursor, String like_ts) {
                // A result of -1 ends paging and shows the error text in a clickable footer.
                if (result == -1) {

                    progressBar.setVisibility(View.GONE);
                    recyclerView.setNoMore(true);
                    recyclerView.loadMoreComplete();
                    recyclerView.setFooterClickable(true);
                    recyclerView.setFooterText(getString(R.string.error_hint_loading_msg));
                    recyclerView.setFooterClickListener(new com.jcodecraeer.xrecyclerview.FooterClickListener() {
                        @Override
                        public void onFooterClick() {

                        }
                    });
                } else {
                    progressBar.setVisibility(View.GONE);

                    // With no rows, the empty view and dimmed action appear only if the list is
                    // also empty; otherwise the rows already shown stay.
                    if (videoInfos == null || videoInfos.size() == 0) {
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            disableActionButton();
                        } else {
                            enableActionButton();
                        }
                    } else {
                        // pageIndex advances only when rows arrive, so an empty or failed load
                        // leaves the next request on the same page.
                        pageIndex++;
                        if (refresh) {
                            adapter.setItems(videoInfos, true);
                        } else {
                            adapter.setItems(videoInfos, false);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    // A short page ends paging. Example: 7 rows with pageSize 10 sets hasMore
                    // false and shows the end text. Exactly 10 rows keeps hasMore true, so the
                    // next load may return 0 rows and end paging then.
                    if (videoInfos == null || videoInfos.size() < pageSize) {

                        recyclerView.setFooterClickable(true);
                        recyclerView.setFooterText(R.string.playlist_loadmore_end);
                        hasMore = false;
                    }
                    recyclerView.setNoMore(videoInfos == null || videoInfos.size() < pageSize);
                    recyclerView.loadMoreComplete();

                    if (!type.equals("2")) {
                        if (type.equals("1")) {
                            ReportMan.getInstance().report(ListViewReport.createOtherListReport("45", "000000"), true);
                        }
                    }
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HistoryListActivity.class);
        context.startActivity(intent);
        // Reports action "113" at position "902" each time the screen is started.
        ReportManager.reportAction("ac","113","pos","902");
    }

    /**
     * Any local broadcast with this action resets paging and reloads the list.
     */
    final static String UPDATE_LIKES_LIST = "com.cm.gags_cn.UPDATE_LIKES_LIST";

    final private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "[receive]action: " + action);
            if (UPDATE_LIKES_LIST.equals(action)) {
                // Paging starts over at page 0, and refresh true passes the new first page to the
                // adapter as a refresh.
                cursor = null;
                pageIndex = 0;
                hasMore = true;
                loadPage("1", true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    TitledConfirmDialog dialog = null;

    /**
     * Does nothing when the list is empty. The dialog is created once and reused, its texts are
     * set after show, and it can close only through its buttons.
     */
    private void showClearDialog() {
        if (adapter.getItemCount() == 0) {
            return;
        }

        if (dialog == null) {
            dialog = new TitledConfirmDialog(this);
        }
        dialog.show();
        dialog.setTitle(getResources().getString(R.string.history_list_dialog_title));
        dialog.setMessage(getResources().getString(R.string.history_list_dialog_msg));
        dialog.setPositiveText(getResources().getString(R.string.history_list_dialog_action));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCallback(new DialogActionListener() {
            @Override
            public void onConfirm() {
                clearHistory();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onBack() {

            }
        });
    }

    /**
     * Clears the stored data through DataPersistenceManager, then empties the adapter and shows
     * the empty view with the action dimmed.
     */
    final void clearHistory() {
        DataPersistenceManager.getInstance().clearDatabase();
        adapter.clearItems();
        emptyView.setVisibility(View.VISIBLE);
        disableActionButton();
    }

    /**
     * Dimming only changes alpha and does not stop clicks; showClearDialog's empty-list check is
     * what blocks the action.
     */
    final void disableActionButton() {
        if (actionText != null) {
            actionText.setAlpha(0.5f);
        }
    }

    final void enableActionButton() {
        if (actionText != null) {
            actionText.setAlpha(1.0f);
        }
    }

}
