package com.jcodecraeer.xrecyclerview;

/**
 * 较早的刷新与加载更多回调，由 {@link XRecyclerView#setLegacyLoadingListener(LegacyLoadingListener)} 注册。
 */
public interface LegacyLoadingListener {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 上拉加载更多
     */
    void onLoadMore();
}
