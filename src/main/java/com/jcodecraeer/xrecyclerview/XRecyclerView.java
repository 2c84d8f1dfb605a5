/*
 * Wraps the caller's adapter so that one list shows, in order, a pull-to-refresh header row, any
 * added header views, the caller's items and a load-more footer row, shifting every position the
 * inner adapter reports by getHeaderCount(). Touch events grow the refresh header while the list
 * sits at its top and fire a refresh on release. A scroll that settles near the end, or a footer
 * click, fires load more. The loadingMore and noMore flags and the header's state gate these
 * callbacks, so the owner must answer each load with loadMoreComplete or setNoMore before another
 * can start.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持下拉刷新、滑到底部加载更多和头部视图的 RecyclerView。
 * 交给 setAdapter 的适配器被包在一个适配器里：最前面是刷新头部（下拉刷新开启时），
 * 然后是 {@link #addHeaderView(View)} 加入的头部视图，最后是加载更多的底部栏。
 */
public class XRecyclerView extends RecyclerView {

    /**
     * View types of the fixed rows; added header i gets TYPE_HEADER_BASE - i, so the first is
     * -20000 and the second -20001, and getItemViewType passes every other position's type through
     * from the inner adapter.
     */
    private static final int TYPE_REFRESH_HEADER = -10000;
    private static final int TYPE_FOOTER = -10001;
    private static final int TYPE_HEADER_BASE = -20000;
    /** 手指移动距离与头部拉开高度之比 */
    private static final float DRAG_RATE = 2;

    /**
     * Header views in display order; a view's index here is also what its view type encodes.
     */
    private final List<View> headerViews = new ArrayList<>();
    private ArrowRefreshHeader refreshHeader;
    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Null whenever no adapter is set, and created anew for each non-null adapter.
     */
    private WrapAdapter wrapAdapter;
    private Adapter innerAdapter;

    /**
     * Also decides whether row 0 is the refresh header, so changing it shifts every position.
     */
    private boolean pullRefreshEnabled = true;
    /**
     * True from showFooterLoading until loadMoreComplete; while true, no further load more starts,
     * footer clicks are ignored and pulling the header is disabled.
     */
    private boolean loadingMore;
    private boolean noMore;
    private boolean footerClickable;
    private LoadingListener loadingListener;
    private LegacyLoadingListener oldLoadingListener;
    private FooterClickListener footerListener;
    /**
     * Raw Y of the previous touch event, or -1 when none has been seen since the last gesture
     * ended.
     */
    private float lastY = -1;

    /**
     * Forwards the inner adapter's changes to the wrapper, adding getHeaderCount() to each
     * position; with pull refresh on and two header views, an insert at inner position 0 becomes
     * an insert at wrapper position 3.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                wrapAdapter.notifyItemMoved(fromPosition + getHeaderCount() + i, toPosition + getHeaderCount() + i);
            }
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the refresh header and footer once; the same view objects are reused as rows for the
     * life of the list.
     */
    private void init() {
        refreshHeader = new ArrowRefreshHeader(getContext());

        // The footer is a centered progress bar plus text with 12dp padding, hidden until a load
        // starts or text is set.
        footerView = new LinearLayout(getContext());
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        int padding = dpToPx(12);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        footerView.addView(footerProgress);
        footerText = new TextView(getContext());
        footerText.setPadding(padding, 0, padding, 0);
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterClick();
            }
        });
        footerView.setVisibility(GONE);

        // Load more is tried only when scrolling comes to rest, rather than on every scroll step.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && isAtBottom()) {
                    startLoadMore();
                }
            }
        });
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter's later changes from being forwarded into the
        // new wrapper.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
            // The old wrapper is detached while it still reaches the adapter it wraps.
            super.setAdapter(null);
        }
        innerAdapter = adapter;
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter();
        // setHasStableIds is copied before super.setAdapter registers observers on the wrapper,
        // because RecyclerView refuses that change once an adapter has observers.
        wrapAdapter.setHasStableIds(adapter.hasStableIds());
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * 注册刷新与加载更多回调
     */
    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * 注册较早形式的刷新与加载更多回调
     */
    public void setLegacyLoadingListener(LegacyLoadingListener listener) {
        oldLoadingListener = listener;
    }

    /**
     * 设置底部栏的点击回调（加载失败后重试）
     */
    public void setFooterClickListener(FooterClickListener listener) {
        footerListener = listener;
    }

    /**
     * 设置是否开启下拉刷新；关闭时不显示刷新头部
     */
    public void setPullRefreshEnabled(boolean enabled) {
        // The header row appears or disappears, so every position moves and a full data-set change
        // is sent.
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置底部栏是否可点击
     */
    public void setFooterClickable(boolean clickable) {
        footerClickable = clickable;
    }

    /**
     * 设置底部栏的下边距
     */
    public void setFooterBottomPadding(int bottomPadding) {
        // The new bottom padding is the current top padding plus the given amount; with the
        // default 12dp top, passing 20px gives 12dp plus 20px.
        footerView.setPadding(footerView.getPaddingLeft(), footerView.getPaddingTop(),
                footerView.getPaddingRight(), footerView.getPaddingTop() + bottomPadding);
    }

    /**
     * 设置底部栏的可见性
     */
    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    /**
     * 在底部栏显示一段文字
     */
    public void setFooterText(String text) {
        // Switches the footer to text mode and makes it visible even when no load is running.
        footerText.setText(text);
        showFooterText();
    }

    /**
     * 在底部栏显示一段文字
     *
     * @param resId 字符串资源
     */
    public void setFooterText(int resId) {
        setFooterText(getContext().getString(resId));
    }

    private void showFooterText() {
        footerProgress.setVisibility(GONE);
        footerText.setVisibility(VISIBLE);
        footerView.setVisibility(VISIBLE);
    }

    /**
     * 设置是否没有更多数据；没有更多时不再加载，底部栏显示当前文字
     */
    public void setNoMore(boolean noMore) {
        // While a load is running the footer keeps its spinner; loadMoreComplete shows the text
        // afterwards because it checks noMore then.
        this.noMore = noMore;
        if (noMore) {
            if (!loadingMore) {
                showFooterText();
            }
        } else if (!loadingMore) {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * 没有更多数据
     */
    public void markNoMore() {
        setNoMore(true);
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete() {
        // Clearing the flag re-enables load more, footer clicks and header pulling; with noMore
        // set the footer stays up with its last text, otherwise it hides.
        loadingMore = false;
        if (noMore) {
            showFooterText();
        } else {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * 设置加载更多的状态
     *
     * @param loading true 显示加载中，false 加载完成
     */
    public void setLoadingMore(boolean loading) {
        // Only changes the footer and the flag; passing true starts no callback.
        if (loading) {
            showFooterLoading();
        } else {
            loadMoreComplete();
        }
    }

    /**
     * 刷新完成，收起刷新头部
     */
    public void refreshComplete() {
        refreshHeader.getRefreshHeader().reset();
    }

    /**
     * 由代码触发刷新：显示刷新中的头部并回调
     */
    public void refresh(RefreshSource from) {
        refresh(true, from);
    }

    /**
     * 显示刷新中的头部
     *
     * @param notify 是否回调刷新
     * @param from   刷新来源
     */
    public void refresh(boolean notify, RefreshSource from) {
        // The callback fires even when pull refresh is off, although no header is then shown.
        showRefreshing();
        if (notify) {
            notifyRefresh(from);
        }
    }

    /**
     * 显示刷新中的头部，过一段时间后回调刷新
     *
     * @param delayMillis 回调前等待的毫秒数
     * @param from        刷新来源
     */
    public void refreshDelayed(int delayMillis, final RefreshSource from) {
        showRefreshing();
        // The header shows at once, and the callback runs from the view's message queue after
        // delayMillis.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyRefresh(from);
            }
        }, delayMillis);
    }

    private void showRefreshing() {
        // Scrolls to row 0 so the header is on screen, then puts it in state 2, the state
        // isRefreshing tests for, at a height of 75dp.
        if (pullRefreshEnabled) {
            scrollToPosition(0);
            PullRefreshHeader header = refreshHeader.getRefreshHeader();
            header.setState(2);
            header.setVisibleHeight(dpToPx(75));
        }
    }

    private void notifyRefresh(RefreshSource from) {
        // The newer listener wins; the legacy one is called only when none is set, and it gets no
        // source.
        if (loadingListener != null) {
            loadingListener.onRefresh(from);
        } else if (oldLoadingListener != null) {
            oldLoadingListener.onRefresh();
        }
    }

    /**
     * 加入一个头部视图
     */
    public void addHeaderView(View header) {
        // The wrapper is rebound in full since the new header shifts every item after it.
        headerViews.add(header);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 已加入的头部视图
     */
    public List<View> getHeaderViews() {
        // The live list is returned; views added to it directly skip the data-set change that
        // addHeaderView sends.
        return headerViews;
    }

    /**
     * 列表前面的头部行数（刷新头部和加入的头部视图）
     */
    public int getHeaderCount() {
        // Also the offset between wrapper and inner positions: with pull refresh on and two header
        // views it is 3.
        return (pullRefreshEnabled ? 1 : 0) + headerViews.size();
    }

    /**
     * 刷新头部
     */
    public ArrowRefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    private boolean isAtBottom() {
        LayoutManager layoutManager = getLayoutManager();
        // Only linear layouts are checked; with no adapter or another layout manager, load more
        // never starts from scrolling.
        if (!(layoutManager instanceof LinearLayoutManager) || wrapAdapter == null) {
            return false;
        }
        // Example: 3 header rows, 10 items and the footer make 14 rows; load more starts once the
        // last visible position reaches 12, the last item, or 13, the footer.
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Only when the list holds items of its own.
        return innerAdapter.getItemCount() > 0 && last >= wrapAdapter.getItemCount() - 2;
    }

    /**
     * State 2 is what showRefreshing sets; while the header stays in it, load more does not start.
     */
    private boolean isRefreshing() {
        return refreshHeader.getRefreshHeader().getState() == 2;
    }

    private void startLoadMore() {
        // One load at a time, none after noMore, none during a refresh, and none without a
        // listener to tell.
        if (loadingMore || noMore || isRefreshing()
                || (loadingListener == null && oldLoadingListener == null)) {
            return;
        }
        showFooterLoading();
        if (loadingListener != null) {
            loadingListener.onLoadMore();
        } else {
            oldLoadingListener.onLoadMore();
        }
    }

    private void showFooterLoading() {
        loadingMore = true;
        footerProgress.setVisibility(VISIBLE);
        footerText.setVisibility(GONE);
        footerView.setVisibility(VISIBLE);
    }

    private void onFooterClick() {
        // Clicks do nothing until setFooterClickable(true) or while a load runs; a footer listener
        // replaces the normal load more but still sets loadingMore, so loadMoreComplete must
        // follow.
        if (!footerClickable || loadingMore) {
            return;
        }
        if (footerListener != null) {
            showFooterLoading();
            footerListener.onFooterClick();
        } else {
            startLoadMore();
        }
    }

    private boolean isRefreshHeaderOnTop() {
        // True only when pull refresh is on, the header row is attached and its top is not above
        // the list's top, meaning the list is scrolled fully up.
        return pullRefreshEnabled && refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when a gesture reaches here without an ACTION_DOWN, so the first move's
        // delta is zero rather than measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // DRAG_RATE halves the finger's travel: a 100px drag moves the header by 50px.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isRefreshHeaderOnTop() && !loadingMore) {
                    PullRefreshHeader header = refreshHeader.getRefreshHeader();
                    header.onMove(deltaY / DRAG_RATE);
                    // While the header is partly pulled and not yet refreshing, super.onTouchEvent
                    // is skipped so the list does not scroll along with the pull.
                    if (header.getVisibleHeight() > 0 && header.getState() < 2) {
                        return false;
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture; if the header's
                // onRelease reports true, a pull-down refresh is sent.
                lastY = -1;
                if (isRefreshHeaderOnTop() && !loadingMore) {
                    if (refreshHeader.getRefreshHeader().onRelease()) {
                        notifyRefresh(RefreshSource.FROM_PULL_DOWN);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Marks rows owned by this view, so the wrapper can keep them away from the inner adapter.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 把头部、列表适配器和底部栏接在一起的适配器
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // The footer row is always counted, even while its view is GONE; innerAdapter is
            // non-null whenever a wrapper exists, as setAdapter ensures.
            return getHeaderCount() + innerAdapter.getItemCount() + 1;
        }

        private int innerPosition(int position) {
            return position - getHeaderCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with pull refresh on, two header views and three items: position 0 is the
            // refresh header, 1 and 2 are -20000 and -20001, 3 to 5 map to inner 0 to 2, and 6 is
            // the footer.
            int headerPosition = position;
            if (pullRefreshEnabled) {
                if (position == 0) {
                    return TYPE_REFRESH_HEADER;
                }
                headerPosition--;
            }
            if (headerPosition < headerViews.size()) {
                return TYPE_HEADER_BASE - headerPosition;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return innerAdapter.getItemViewType(innerPosition(position));
        }

        @Override
        public long getItemId(int position) {
            int type = getItemViewType(position);
            if (type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER || type <= TYPE_HEADER_BASE) {
                // Fixed rows get ids counted up from Long.MIN_VALUE by position; inner rows keep
                // the inner adapter's ids.
                return Long.MIN_VALUE + position;
            }
            return innerAdapter.getItemId(innerPosition(position));
        }

        private boolean isFixed(int viewType) {
            // Header types count down from TYPE_HEADER_BASE, one per header view; with two views
            // only -20000 and -20001 qualify.
            return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER
                    || (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(detached(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(detached(footerView));
            }
            if (isFixed(viewType)) {
                // TYPE_HEADER_BASE - viewType undoes the encoding: -20001 gives index 1.
                return new FixedViewHolder(detached(headerViews.get(TYPE_HEADER_BASE - viewType)));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        private View detached(View view) {
            // A view can sit in only one parent, so when the list creates a fresh holder for a
            // fixed row already shown, the view is removed from its old parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Default params make the row full width and as tall as its content.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows have nothing to bind; only inner holders go to the inner adapter, at the
            // shifted position.
            if (!(holder instanceof FixedViewHolder)) {
                innerAdapter.onBindViewHolder(holder, innerPosition(position));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FixedViewHolder)) {
                innerAdapter.onBindViewHolder(holder, innerPosition(position), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            // Lifecycle calls are forwarded only for holders the inner adapter created.
            if (!(holder instanceof FixedViewHolder)) {
                innerAdapter.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onFailedToRecycleView(ViewHolder holder) {
            // Fixed rows answer false without asking the inner adapter.
            return !(holder instanceof FixedViewHolder) && innerAdapter.onFailedToRecycleView(holder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                innerAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The inner adapter learns of the list it is shown in; setAdapter relies on this to
            // detach the old adapter before innerAdapter changes.
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
