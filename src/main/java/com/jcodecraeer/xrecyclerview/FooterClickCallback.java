package com.jcodecraeer.xrecyclerview;

/**
 * 底部栏点击回调的另一个名字，与 {@link FooterClickListener} 相同。
 */
public interface FooterClickCallback extends FooterClickListener {
}
