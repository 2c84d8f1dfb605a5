/*
 * Shows the user's liked videos in a pull-to-refresh, paged list and autoplays whichever item's
 * player is most visible. onViewCreated wires up the list, the adapter and the listeners, then
 * fires the first load. loadLikes is the only place requests are made: the first load, onRefresh,
 * onLoadMore and both retry taps go through it, and its callback fills the adapter and advances
 * the shared page counter. After each load, when scrolling stops and on resume, playVisibleVideo
 * picks the item to play and hands its player view to the hosting BaseActivity. onDetach releases
 * that last chosen player.
 */
package com.cm.gags.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cm.gags.activity.BaseActivity;
import com.cm.gags.adapter.HomeListAdapter;
import com.cm.gags.adapter.ItemViewHolder;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.LikeListRequest;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.response.LikeListResponse;
import com.cm.gags.util.PageTracker;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags_cn.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.LegacyLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LikesListFragment extends Fragment implements LegacyLoadingListener {

    private View rootView;
    XRecyclerView recyclerView;
    HomeListAdapter adapter;
    ProgressBar loadingBar;
    /**
     * 1-based page sent with the next request; it only advances when a response has next_page ==
     * 1, and onRefresh() resets it to 1.
     */
    int page = 1;
    /**
     * Items asked for per request; sent together with page on every call to loadLikes.
     */
    private int pageSize = 10;
    View emptyView;
    View noInternetView;
    private LinearLayoutManager layoutManager;
    /**
     * Set only when the host is a BaseActivity, yet playVisibleVideo and onDetach call it without
     * a null check, so the fragment must be hosted by one.
     */
    private BaseActivity activity;
    /**
     * Player of the item last chosen by playVisibleVideo, or null when none was chosen or none is
     * visible; onResume uses it to decide whether to run the picker again, and onDetach releases
     * it.
     */
    private GGYouTubePlayerView playerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views looked up in onViewCreated must all exist in this layout.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycler_view);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.list_loading);
        emptyView = rootView.findViewById(R.id.empty_content);
        noInternetView = rootView.findViewById(R.id.no_internet_view);

        adapter = new HomeListAdapter(getActivity(), this);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Registers this fragment as the list's LegacyLoadingListener callback, which is how
        // onRefresh() and onLoadMore() below get called.
        recyclerView.setLegacyLoadingListener(this);
        recyclerView.setRecyclerListener(recyclerListener);
        recyclerView.addOnScrollListener(scrollListener);
        emptyView.setOnClickListener(emptyOnClickListener);
        noInternetView.setOnClickListener(noInternetOnClickListener);

        // The bar stays visible until the first success or failure callback hides it; this first
        // load goes through the refresh path, so the list also scrolls to the top.
        loadingBar.setVisibility(View.VISIBLE);
        loadLikes(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果之前播放停止了,重新播放滑动停止后播放的视频
        if (playerView == null || playerView.isPaused()) {
            playVisibleVideo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            // On first attach playerView is still null, so the activity starts with no player,
            // matching this fragment.
            activity.setPlayerView(playerView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();//停止播放释放资源
        if (playerView != null) {
            playerView.releasePlayer(true);
        }
        // Drops the activity's reference so it no longer points at the player released just above.
        activity.setPlayerView(null);
    }

    /**
     * 查询数据
     */
    final void loadLikes(final boolean refresh) {
        // page and pageSize are read when the request is built and page only moves in the
        // callback, so two calls made before a response arrives both ask for the same page.
        new LikeListRequest(pageSize, page).request(new BaseRequest.Listener<LikeListResponse>() {
            @Override
            public void onSuccess(LikeListResponse response) {
                loadingBar.setVisibility(View.GONE);

                LikeListResponse.LikeData data = response.data;
                List<ChannelVideoInfo> list = data.list;
                // The server's page number, not the local counter, decides whether old items are
                // cleared and whether the empty view shows; a response for page 1 wipes the list
                // before its items are added.
                if (data.page == 1) {
                    //如果是第一页则清除所有数据
                    adapter.clear();
                    if (list == null || list.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                // Example: a refresh answered with page 1, next_page 1 and ten items clears the
                // adapter, moves page from 1 to 2, adds the ten items and scrolls back to the top.
                if (refresh) {
                    if (data.next_page == 1) {
                        page++;
                    } else if (data.next_page == 0) {
                        // On a refresh, next_page 0 ends further loading only when this page came
                        // back empty; a non-empty last page leaves load-more enabled.
                        if (list == null || list.size() == 0) {
                            recyclerView.markNoMore();
                        }
                    }
                    if (list != null && list.size() > 0) {
                        adapter.addItems(new ArrayList<Object>(list));
                    }
                    recyclerView.scrollToPosition(0);
                    recyclerView.refreshComplete();
                    // A successful refresh hides the no-connection view that an earlier failure
                    // may have shown.
                    noInternetView.setVisibility(View.GONE);
                } else {
                    // loadMoreComplete runs only when items arrived; an empty page reaches only
                    // the next_page checks below.
                    if (list != null && list.size() > 0) {
                        adapter.addItems(new ArrayList<Object>(list));
                        recyclerView.loadMoreComplete();
                    }
                    if (data.next_page == 1) {
                        page++;
                    } else if (data.next_page == 0) {
                        // Unlike the refresh branch, next_page 0 marks the end here even when this
                        // page had items.
                        recyclerView.markNoMore();
                    }
                }
                adapter.notifyDataSetChanged();
                //数据加载完成后播放可视区域的视频
                TaskScheduler.post(0, new Runnable() {
                    @Override
                    public void run() {
                        playVisibleVideo();
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Each branch ends the loading state that matches the request type, so the user
                // can pull or scroll to load again after an error.
                loadingBar.setVisibility(View.GONE);
                if (refresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                /**请求失败时提示错误信息*/
                if (throwable instanceof BaseResponse.ResponseException) {
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                    // An error code of -1 shows the retry view, while other codes only get the
                    // toast; failures that are not a ResponseException get no message at all.
                    if (((BaseResponse.ResponseException) throwable).getErrorCode() == -1) {
                        /**无网络*/
                        noInternetView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 防止内存泄漏,监听ViewHolder销魂,停止当前视频播放
     */
    private RecyclerView.RecyclerListener recyclerListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Only ItemViewHolder items hold a player; any other holder is left as it is.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).release();
            }
        }
    };
    /**
     * 监听滑动一个item完成开始播放新的视频
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //滑动停止时，播放可视区域中显示最多的Item
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleVideo();
            }
        }
    };

    /**
     * 播放可视界面中显示区域最大的视频
     */
    final void playVisibleVideo() {
        XRecyclerView recyclerView = this.recyclerView;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // bestRect starts empty with height 0, so a player must show at least one row of pixels
        // inside the list to be chosen, and the strict greater-than keeps the earlier item on
        // ties; with players showing 300 and 120 pixels, the first one wins.
        Rect bestRect = new Rect();
        Rect recyclerRect = new Rect();
        recyclerView.getGlobalVisibleRect(recyclerRect);
        ItemViewHolder bestHolder = null;
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                View itemView = itemViewHolder.getPlayerView();
                Rect rect = new Rect();
                itemView.getGlobalVisibleRect(rect);
                Rect intersectRect = new Rect();//两个矩形之间相交的区域
                // setIntersect returns false when the player lies fully outside the list's
                // on-screen bounds, so off-screen players are skipped.
                if (intersectRect.setIntersect(recyclerRect, rect)) {
                    if (intersectRect.height() > bestRect.height()) {
                        bestRect = intersectRect;
                        bestHolder = itemViewHolder;
                    }
                }
            }
        }
        if (bestHolder != null) {
            playerView = bestHolder.getPlayerView();
            // A holder that is already playing is not restarted, but the activity gets the chosen
            // view either way.
            if (!bestHolder.isPlaying()) {
                bestHolder.play();
            }
            activity.setPlayerView(playerView);
        } else {
            // With no visible player both references are cleared, so the next onResume runs the
            // picker again.
            playerView = null;
            activity.setPlayerView(null);
        }
    }

    @Override
    public final void onRefresh() {
        //下拉刷新重置页码
        page = 1;
        loadLikes(true);
        String activity = PageTracker.getPageName(getActivity());
        HashMap<String, String> map = new HashMap<>();
        String string = activity + "_refresh_up";
    }

    @Override
    public final void onLoadMore() {
        //上拉加载更多
        loadLikes(false);
    }

    /**
     * 处理返回结果,更新列表中对应的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that comes back without an Intent is ignored, whatever its codes.
        if (data == null) return;
        ChannelVideoInfo info = null;
        // The result code selects the extra: 1 reads ADDCURRENTMODEL, 2 reads REDUCECURRENTMODEL;
        // only a non-null item from code 1 goes to addItem.
        if (resultCode == 1) {
            info = (ChannelVideoInfo) data.getSerializableExtra("ADDCURRENTMODEL");
        } else if (resultCode == 2) {
            info = (ChannelVideoInfo) data.getSerializableExtra("REDUCECURRENTMODEL");
        }
        // adapter stays null until onViewCreated has run, so a result that arrives earlier is
        // dropped.
        if (adapter != null && resultCode == 1 && info != null) {
            adapter.addItem(info);
        }
    }

    /**
     * 网络异常点击事件
     */
    private View.OnClickListener noInternetOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries through the refresh path without showing the progress bar, unlike the
            // empty-view retry below.
            loadLikes(true);
        }
    };

    /**
     * Tapping the empty view shows the progress bar and retries through the refresh path.
     */
    private View.OnClickListener emptyOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadingBar.setVisibility(View.VISIBLE);
            loadLikes(true);
        }
    };
}
