package com.jcodecraeer.xrecyclerview;

/**
 * 列表的刷新与加载更多回调，由 {@link XRecyclerView#setLoadingListener(LoadingListener)} 注册。
 */
public interface LoadingListener {

    /**
     * 刷新（下拉或由代码触发）
     *
     * @param from 刷新来源
     */
    void onRefresh(RefreshSource from);

    /**
     * 滑到底部或点击底部栏时加载更多
     */
    void onLoadMore();
}
