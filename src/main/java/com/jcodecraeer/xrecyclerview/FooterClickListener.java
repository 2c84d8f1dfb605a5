package com.jcodecraeer.xrecyclerview;

/**
 * 底部加载更多栏的点击回调：列表把它交给 {@link XRecyclerView#setFooterClickListener(FooterClickListener)}，
 * 加载失败后点击底部栏时调用 {@link #onFooterClick()} 重新加载。
 */
public interface FooterClickListener {

    /**
     * 底部栏被点击（重试）
     */
    void onFooterClick();
}
