package com.jcodecraeer.xrecyclerview;

/**
 * 底部栏点击回调的另一个名字，与 {@link a_2} 相同。
 */
public interface a extends a_2 {
}
