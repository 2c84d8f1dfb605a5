/*
 * Shows a paged ranking of users in an XRecyclerView, ordered as "hot" or "new" and loaded with
 * FollowListRequest. setSortType resets the offset and requests a first page (action "1").
 * Load-more requests the next page (action "2"), and every request carries the offset returned by
 * the previous response. Responses drop users with fewer than two items, then go to the adapter.
 * Failures show a tappable error view on a first page or a tappable retry footer on later pages.
 * The adapter and views are set up in onFinishInflate, so setSortType and updateFollowState need
 * inflation to have finished.
 */
package com.cm.gags.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cm.gags.R;
import com.cm.gags.adapter.ZoneleeBankListAdapterNew;
import com.cm.gags.request.base.BaseRequest.Listener;
import com.cm.gags.request.base.BaseResponse.ResponseException;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.FollowListRequest;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.TaskScheduler;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.FooterClickListener;
import com.jcodecraeer.xrecyclerview.LoadingListener;
import com.jcodecraeer.xrecyclerview.RefreshSource;

import java.util.ArrayList;
import java.util.List;

public class ZoneleeBankListView extends FrameLayout implements LoadingListener {


    XRecyclerView recyclerView;

    ZoneleeBankListAdapterNew adapter;

    /**
     * Paging cursor sent with each request. setSortType resets it, and every successful response
     * replaces it with the server's value.
     */
    String offset = "";

    ProgressBar progressBar;
    View errorView;

    private String sortType;

    public ZoneleeBankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the "hot" ordering until setSortType is called.
        sortType = sortTypes[0];
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off, so onRefresh has nothing to do and only load-more drives paging.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new ZoneleeBankListAdapterNew(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        progressBar = (ProgressBar) findViewById(R.id.no_content_hint_progress);
        errorView = findViewById(R.id.no_content_hint_layout);

        // The spinner shows from inflation until the first response or failure hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(RefreshSource from) {

    }

    @Override
    public void onLoadMore() {
        // Next-page requests use action "2", so the adapter gets refresh=false for their results.
        loadFollowList("2");
    }

    /**
     * Index 0 ("hot") turns on rank display and maps to action parameter "1". Index 1 ("new") maps
     * to "2".
     */
    public static String[] sortTypes = new String[] {"hot", "new"};

    public void setSortType(String sortType) {
        this.sortType = sortType;
        // Rank display is only switched on here, never off, so choosing "new" leaves the adapter's
        // flag as it was.
        if (sortTypes[0].equals(this.sortType)) {
            adapter.setShowRank(true);
        }
        // Clearing the cursor before the request makes it fetch the first page of the new
        // ordering.
        offset = "";
        loadFollowList("1");
    }

    /**
     * Updates every matching user in place, then redraws. A null userId matches nobody, because
     * equals(null) is false.
     */
    public void updateFollowState(String userId, boolean isFollowed) {
        List<UserInfo> users = adapter.getUsers();
        for (UserInfo item : users) {
            if (item.getUserID() != null && item.getUserID().equals(userId)) {
                item.setIsFollowed(isFollowed);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Any sortType other than the two known ones sends a null parameter.
     */
    private String getActionParam() {
        if (sortTypes[0].equals(sortType)) {
            return "1";
        } else if (sortTypes[1].equals(sortType)) {
            return "2";
        } else {
            return null;
        }
    }

    final void loadFollowList(String action) {
        // Reads the offset field at call time, so requests made before a response arrives reuse
        // the same cursor.
        final FollowListRequest request = FollowListRequest.createTopFollowListRequest(action, "10", offset, 10, getActionParam());
        request.request(new Listener() {
            @Override
            public void onSuccess(Object response) {

                handleResponse((FollowListResponse) response);
            }

            public void handleResponse(FollowListResponse response) {
                progressBar.setVisibility(View.GONE);
                // The cursor is stored before filtering, so users removed below still advance
                // paging.
                offset = response.offset;
                // users with fewer than two items are not shown
                final List<UserInfo> invalid = new ArrayList<UserInfo>();
                if (response.data != null && response.data.size() > 0) {
                    for (UserInfo info : response.data) {
                        info.setUPack(response.upack);
                        // Users whose getData is null are kept. Only a non-null list with 0 or 1
                        // entries drops the user; for example, sizes 3, 1 and null keep the first
                        // and third users.
                        if (info.getData() != null && info.getData().size() < 2) {
                            invalid.add(info);
                        }
                    }
                    // Removal happens after the loop because removing inside the for-each would
                    // throw ConcurrentModificationException.
                    response.data.removeAll(invalid);
                }
                // refresh is true only for action "1", which comes from setSortType or from a
                // retry of a first page. response.data may be null here.
                boolean refresh = "1".equals(request.getAction());
                adapter.setUsers(response.data, refresh);

                if (!refresh) {
                    // At the end of the data, the footer becomes clickable with the load-more
                    // text. loadMoreComplete still runs whether or not more data remains.
                    if (!response.haveMore()) {
                        recyclerView.setFooterClickable(true);
                        recyclerView.setFooterText(R.string.loadmore_footer_text);
                    }
                    recyclerView.loadMoreComplete();
                    ReportManager.reportAction("ac", "104", "status", "1", "pos", "61");
                } else {
                    if (request.getAction().equals("2")) {
                        ReportManager.reportAction("ac", "104", "status", "3", "pos", "61");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                progressBar.setVisibility(View.GONE);
                // First-page failures show the error view only for a ResponseException with code
                // -1. Any other first-page error just hides the spinner.
                if ("1".equals(request.getAction())) {
                    if (error instanceof ResponseException && ((ResponseException) error).getErrorCode() == -1) {
                        // Tapping the error view retries with the same action and shows the
                        // spinner again. The offset is unchanged, because no response updated it.
                        errorView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                loadFollowList(request.getAction());
                            }
                        });
                        // The error view appears after a 100 ms delay.
                        TaskScheduler.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }

                } else {
                    // Later-page failures end the loading state and turn the footer into a retry
                    // button. That button requests the next page with the current offset.
                    recyclerView.loadMoreComplete();
                    recyclerView.setFooterClickable(true);
                    recyclerView.setFooterText(getResources().getString(R.string.loadmore_network_error));
                    recyclerView.setFooterClickListener(new FooterClickListener() {
                        @Override
                        public void onFooterClick() {
                            loadFollowList("2");
                        }
                    });
                }
            }
        });
    }
}
