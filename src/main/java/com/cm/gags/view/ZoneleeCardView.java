/*
 * Shows a horizontal strip of user cards, each a quarter of the screen's shorter side wide, with a
 * "more" view that opens ZoneleeBankActivity. onFinishInflate builds four cards through
 * CardUserAdapter in advance. setItems then copies the users and rebinds a view for each adapter
 * position, reusing cached views and adding new ones. It also removes surplus children. A card
 * click asks the optional interceptor first, then opens the user's personal page and sends two
 * reports. Each bound card also sends an impression report tagged with sourceTag and pageTag.
 */
package com.cm.gags.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.activity.ZoneleeBankActivity;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.PublisherClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ZoneleeCardView extends LinearLayout implements View.OnClickListener {

    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private View moreView;
    /**
     * Created in onFinishInflate and refilled by setItems, so setItems needs inflation to have
     * finished.
     */
    List<UserInfo> items;

    private LayoutParams itemParams;
    private CardUserAdapter itemAdapter;
    /**
     * Every card view created so far, in position order. Views later removed from the container
     * stay here and are re-added when the count grows again.
     */
    private ArrayList<View> childViews;
    LayoutInflater inflater;

    UserClickInterceptor interceptor;

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    private String sourceTag;
    private String pageTag;

    public ZoneleeCardView(Context context) {
        super(context);
    }

    public ZoneleeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoneleeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptor(UserClickInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);

        container = (LinearLayout) findViewById(R.id.container);
        items = new ArrayList<UserInfo>();
        moreView = findViewById(R.id.more_view);
        moreView.setOnClickListener(this);

        this.childViews = new ArrayList<View>();
        itemAdapter = new CardUserAdapter(this);
        container.removeAllViews();
        // Uses the shorter screen side, so card width does not change with orientation; on a
        // 1080x1920 screen each card is 270 px wide.
        final int screenWidth = DisplayUtil.getScreenWidth(getContext()) > DisplayUtil.getScreenHeight(getContext()) ? DisplayUtil.getScreenHeight(getContext()) : DisplayUtil.getScreenWidth(getContext());
        itemParams = new LayoutParams((int) (screenWidth / 4f), LayoutParams.MATCH_PARENT);
        // Four cards are created before any items are set. A null view from the adapter is
        // skipped.
        for (int i = 0; i < 4; i++) {
            View view = itemAdapter.getView(i, null, null);
            if (view != null) {
                container.addView(view, itemParams);
                childViews.add(view);
            }
        }
    }

    public void setItems(List<UserInfo> items) {
        // Null or empty input clears the list and hides the whole view, leaving existing child
        // views in place.
        if (items == null || items.isEmpty()) {
            this.items.clear();
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Copies the caller's users, so later changes to the passed list do not reach this view.
        this.items.clear();
        this.items.addAll(items);
        int i;
        View view;
        for (i = 0; i < itemAdapter.getCount(); i++) {
            // Captured by this card's click listener, so a click opens the user bound during this
            // setItems call.
            final UserInfo item = (UserInfo) itemAdapter.getItem(i);
            // A cached view is rebound through getView. If it was removed earlier, it is added
            // back to the container.
            if (i < childViews.size()) {
                view = childViews.get(i);
                itemAdapter.getView(i, view, null);
                if (i >= container.getChildCount()) {
                    container.addView(view, itemParams);
                }
                view.requestLayout();
            } else {
                // Positions beyond the cache get a new view, which is cached and appended.
                view = itemAdapter.getView(i, null, null);
                childViews.add(view);
                container.addView(view, itemParams);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interceptor != null && interceptor.intercept(item)) {
                        return;
                    }
                    PersonalPageActivity.launch((Activity) getContext(), item);
                    ReportManager
                            .reportAction("ac", "105", "pid", item.getUserID(), "pos", "103");
                    reportClick(item);
                }
            });
            // An impression is reported for every bound card on each call, so repeated calls
            // report the same users again.
            reportImpression(item, sourceTag);
        }

        // Removes children past the last bound position; for example, 4 children and an adapter
        // count of 2 remove positions 2 and 3. Those views stay in childViews for reuse.
        while (i < container.getChildCount()) {
            container.removeViewAt(i);
        }
        container.requestLayout();
    }

    private void reportClick(UserInfo item) {
        if (item != null) {
            ReportMan.getInstance().report(PublisherClickReport.createPublisherClickReport(sourceTag, item.getUserID(), pageTag, item.getUPack()), true);
        }
    }

    private void reportImpression(UserInfo item, String source) {
        if (item != null) {
            ReportMan.getInstance().report(
                    ListViewReport.createPublisherReport(source, pageTag, item.getUserID(),
                            item.getUPack()), true);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only moreView registers this listener, so only its id is handled.
            case R.id.more_view: {
                ZoneleeBankActivity.start(getContext());
                ReportManager
                        .reportAction("ac", "106", "pos", "103");
                break;
            }
        }
    }

    public void setMoreVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    public void setTitleRes(int res) {
        // Looks up title_view on every call, so the layout must contain a TextView with that id.
        TextView view = (TextView) findViewById(R.id.title_view);
        view.setText(getResources().getString(res));
    }
}
