package com.jcodecraeer.xrecyclerview;

/**
 * 刷新与加载更多回调的另一个名字，与 {@link LoadingListener} 相同。
 */
public interface OnLoadingListener extends LoadingListener {
}
