package com.jcodecraeer.xrecyclerview;

/**
 * 刷新来源，随 {@link LoadingListener#onRefresh(RefreshSource)} 交给回调。
 */
public enum RefreshSource {
    /** 下拉刷新 */
    FROM_PULL_DOWN,
    /** 上拉加载 */
    FROM_PULL_UP,
    /** 点击底部栏加载 */
    FROM_CLICK_MORE,
    /** 初始化或读取缓存 */
    FROM_INIT_OR_CACH,
    /** 点击新视频推送 */
    FROM_CLICK_PUSH_NEW_VIDEO,
    /** 点击底部标签刷新 */
    FROM_CLICK_TAB_REFRESH,
    /** 点击上次看到的位置 */
    FROM_CLICK_LAST_WATCHED
}
