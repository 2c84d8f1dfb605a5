package com.jcodecraeer.xrecyclerview;

/**
 * 较早的刷新与加载更多回调，由 {@link XRecyclerView#a(f)} 注册。
 */
public interface f {

    /**
     * 下拉刷新
     */
    void b();

    /**
     * 上拉加载更多
     */
    void c();
}
