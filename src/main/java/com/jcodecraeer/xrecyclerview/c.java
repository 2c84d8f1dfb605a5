package com.jcodecraeer.xrecyclerview;

/**
 * 刷新与加载更多回调的另一个名字，与 {@link b} 相同。
 */
public interface c extends b {
}
