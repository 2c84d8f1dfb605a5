/*
 * Runs a keyword search and shows its results: search resets the adapter and the state flags, then
 * starts an author request and a first video request together. Each request stamps itself with a
 * fresh cookie, and its callbacks drop any response whose cookie is no longer the latest, so
 * results from an earlier search or an overtaken page never reach the adapter. Further video pages
 * come through the XRecyclerView load-more callback, using the offset the previous response
 * returned. After each response, updateViewState chooses between the list and an empty view, based
 * on whether both the author and video sides have ended and whether either failed.
 */
package com.cm.gags.view.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.SearchRequest;
import com.cm.gags.request.request_cn.SearchResonseVideos;
import com.cm.gags.request.request_cn.SearchResponseAuthors;
import com.cm.gags.util.AppUtils;
import com.cm.gags.view.SearchView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.LoadingListener;
import com.jcodecraeer.xrecyclerview.RefreshSource;

import java.util.List;

public class SearchResultView extends FrameLayout implements LoadingListener {

    XRecyclerView listView;
    SearchRecyclerViewAdapter adapter;
    ProgressBar progressBar;
    /**
     * Incremented before each video request and on an offline search; a video response is handled
     * only while its cookie equals this value.
     */
    int videoCookie;
    /**
     * Works the same way as videoCookie, for author requests.
     */
    int authorCookie;
    /**
     * Paging token for the next video page; it starts as an empty string and is replaced by each
     * successful response's offset.
     */
    String offset = "";
    /**
     * An ended flag means that side has nothing to show; updateViewState switches to the empty
     * view only when both flags are set.
     */
    boolean videosEnded;
    boolean authorsEnded;
    /**
     * The failure flags choose the network-error text over the no-result text in the empty view.
     */
    boolean videoFailed;
    boolean authorFailed;
    private String keyword;
    private View placeholderView;
    private View emptyView;
    private LinearLayout emptyLayout;

    public SearchResultView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        // Pull-to-refresh is off, which is why onRefresh is empty; only load-more drives paging.
        listView.setPullRefreshEnabled(false);
        adapter = new SearchRecyclerViewAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setLoadingListener(this);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        placeholderView = findViewById(R.id.block);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyView = findViewById(R.id.layout_empty);
        // emptyLayout is handed to the parent SearchView to fill with trending searches when
        // nothing is found.
        emptyLayout = (LinearLayout) emptyView.findViewById(R.id.empty_list_layout);
    }

    @Override
    public void onRefresh(RefreshSource from) {

    }

    @Override
    public void onLoadMore() {
        // Later pages pass firstRequest as false, so an empty page does not mark videos ended and
        // the list stays up.
        requestVideos(keyword, offset, false);
    }

    private void requestVideos(final String keyword, final String offset, final boolean firstRequest) {
        final SearchRequest request = SearchRequest.createSearchReqeustOfVideoList(keyword, offset);
        // The pre-increment makes this the newest cookie, so any earlier video request still in
        // flight, including a previous page, is ignored when it returns.
        request.setCookie(++videoCookie);
        request.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleVideos((SearchResonseVideos) response);
            }

            public void handleVideos(SearchResonseVideos response) {
                if (videoCookie != request.getCookie()) {
                    return;
                }

                // The spinner is hidden by whichever current response arrives first, authors or
                // videos.
                progressBar.setVisibility(View.GONE);

                List<Object> listData = null;
                if (null != response.getData())
                    listData = (List) response.getData();
                if (listData!= null && !listData.isEmpty()) {
                    adapter.addVideos(listData);
                } else if (firstRequest){
                    videosEnded = true;
                }

                // A more value of 0 means no further pages: load-more is stopped and the footer
                // shows the no-more-videos text.
                if (0 == response.getMore()) {
                    listView.markNoMore();
                    listView.loadMoreComplete();
                    listView.setFooterText(getResources().getString(R.string.noMoreVideo));
                } else {
                    listView.loadMoreComplete();
                }

                // The offset is stored for the next onLoadMore call.
                SearchResultView.this.offset = response.getOffset();
                updateViewState();
            }

            @Override
            public void onFailure(Throwable exception) {
                if (videoCookie != request.getCookie()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                listView.loadMoreComplete();
                // A failure that is not a response error, or any failure of the first page, counts
                // as a video failure. A response error on a later page leaves the list as it is
                // and shows a toast only when its code is -1.
                if (!(exception instanceof BaseResponse.ResponseException) || firstRequest) {
                    videoFailed = true;
                    if (firstRequest) {
                        videosEnded = true;
                    }
                    updateViewState();
                } else {
                    if (((BaseResponse.ResponseException) exception).getErrorCode() == -1) {
                        Toast.makeText(getContext(), R.string.network_error_tips, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void requestAuthors(String keyword) {
        final SearchRequest request = SearchRequest.createSearchReqeustOfAuthorList(keyword);
        request.setCookie(++authorCookie);
        request.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleAuthors((SearchResponseAuthors) response);
            }

            public void handleAuthors(SearchResponseAuthors response) {
                if (authorCookie != request.getCookie()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);

                // Non-empty authors are wrapped in a ChannelVideoInfo whose mData holds the list,
                // and this becomes one header card. authorsEnded stays false, so the list is shown
                // even if no videos come back.
                List<UserInfo> listData = response.getData();
                if (listData != null && !listData.isEmpty()) {
                    ChannelVideoInfo info = new ChannelVideoInfo();
                    info.mData = listData;
                    adapter.addCard(info);
                } else {
                    authorsEnded = true;
                }
                updateViewState();
            }

            @Override
            public void onFailure(Throwable exception) {
                if (authorCookie != request.getCookie()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A failed author request ends the author side and flags a failure, so if videos
                // also end, the empty view shows the network-error text.
                authorsEnded = true;
                authorFailed = true;
                updateViewState();
            }
        });
    }

    public void search(String keyword) {
        this.keyword = keyword;
        adapter.setKeyword(keyword);
        // Clears any no-more text a previous search left in the footer.
        listView.setFooterText("");
        if (AppUtils.isNetworkAvailable()) {
            this.placeholderView.setVisibility(View.GONE);
            // Both sides start unfinished, so updateViewState keeps the list visible until both
            // report empty or failure.
            this.authorsEnded = this.videosEnded = false;
            authorFailed = videoFailed = false;
            emptyView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
            // Re-enables load-more that the last page of an earlier search disabled.
            listView.setNoMore(false);
            listView.loadMoreComplete();
            progressBar.setVisibility(View.VISIBLE);
            requestAuthors(keyword);
            // offset must be null before the first video request; onLoadMore relies on it later.
            offset = null;
            requestVideos(keyword, offset, true);
        } else {
            // 无网络时显示占位视图
            ++videoCookie;
            ++authorCookie;
            placeholderView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    final void updateViewState() {
        // The list stays visible while either side may still have content; for example, authors
        // found but no videos keeps authorsEnded false, and the list shows the author card.
        if (!authorsEnded || !videosEnded) {
            this.emptyView.setVisibility(View.GONE);
            this.placeholderView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            // 没有内容
            this.emptyView.setVisibility(View.VISIBLE);
            // Either failure shows the network-error text, even if the other side simply found
            // nothing.
            if (videoFailed || authorFailed) {
                ((TextView) this.emptyView.findViewById(R.id.empty_list_textView)).setText(R.string.network_error_tips);
            } else {
                ((TextView) this.emptyView.findViewById(R.id.empty_list_textView)).setText(R.string.search_noResult);
            }
            this.placeholderView.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
            ViewParent parent = getParent();
            // Trending searches load only when the direct parent is a SearchView.
            if (null != parent && parent instanceof SearchView) {
                ((SearchView)parent).loadTrendingSearches(emptyLayout);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view empties the adapter. The adapter is null until onFinishInflate runs, so
        // earlier calls skip this step.
        if (View.GONE == visibility) {
            if (null != adapter) {
                adapter.setKeyword("");
            }
        }
    }

    public void clear() {
        // Empties both result lists without touching the flags or cookies, so responses still in
        // flight for the current request can add rows afterwards.
        adapter.setKeyword("");
    }
}
