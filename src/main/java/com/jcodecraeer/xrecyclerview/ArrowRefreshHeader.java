/*
 * Builds both children in code from either constructor: the refresh part first, then a padded,
 * single-line search bar with the system search icon on its left. The bar's text and the
 * remembered hot word change only through setHotWords, and the list code reaches the refresh part
 * through the package-private getRefreshHeader.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 列表的头部：上面是下拉刷新的 {@link PullRefreshHeader}，下面是一个搜索栏，
 * 显示热词，点击时交给 {@link #setSearchBarClickListener(View.OnClickListener)} 设置的监听。
 */
public class ArrowRefreshHeader extends LinearLayout {

    private PullRefreshHeader refreshHeader;
    private TextView searchBar;
    private Object hotWord;

    public ArrowRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Own params, so a parent that adds this view without params still gives it full width and
        // wrapped height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshHeader = new PullRefreshHeader(getContext());
        addView(refreshHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        searchBar = new TextView(getContext());
        // 10dp in pixels for this display; at density 3.0 that is 30px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        searchBar.setPadding(padding, padding, padding, padding);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setSingleLine(true);
        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        addView(searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 下拉刷新部分
     */
    final PullRefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    /**
     * 设置搜索栏的可见性
     */
    public void setSearchBarVisibility(int visibility) {
        // Only the search bar; the refresh part stays as it is.
        searchBar.setVisibility(visibility);
    }

    /**
     * 设置搜索栏的点击监听
     */
    public void setSearchBarClickListener(View.OnClickListener listener) {
        searchBar.setOnClickListener(listener);
    }

    /**
     * 设置搜索栏的提示语和热词，显示第一个热词
     *
     * @param tips  提示语，可为空串
     * @param words 热词列表
     */
    public void setHotWords(String tips, List<?> words) {
        // Only the first word is kept. Example: tips "Search" and ["cats", "dogs"] show "Search
        // cats"; empty tips show "cats"; a null or empty list with tips "Search" shows "Search "
        // with a trailing space.
        hotWord = words == null || words.isEmpty() ? null : words.get(0);
        // String.valueOf shows any element type through its toString.
        String word = hotWord == null ? "" : String.valueOf(hotWord);
        searchBar.setText(tips == null || tips.length() == 0 ? word : tips + " " + word);
    }

    /**
     * 获取搜索栏显示的热词，没有时为 null
     */
    public Object getHotWord() {
        // The list element itself, not the text shown.
        return hotWord;
    }
}
