/*
 * Holds one section header row of the discover list, with a title, an optional subtitle and an
 * optional link. The caller sets the type, texts, spacing and action URL when binding. A tap
 * reports an action chosen by the section type and then routes to the stored URL.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.util.UriRouter;

public class DiscoverSectionHeaderHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout container;
    String actionUrl;
    int sectionType;

    public static DiscoverSectionHeaderHolder create(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cm_discover_list_header, parent, false);
        return new DiscoverSectionHeaderHolder(v);
    }

    public DiscoverSectionHeaderHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.discover_list_header_title);
        subtitleView = (TextView) itemView.findViewById(R.id.discover_list_header_subtitle);
        container = (LinearLayout) itemView.findViewById(R.id.discover_list_header_container);
    }

    public void setTopSpacing(boolean addSpacing) {
        // The top margin is 7 dp converted to pixels when spacing is wanted and 0 otherwise; the
        // existing params object is changed in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (addSpacing) {
            params.topMargin = DensityUtils.dp2px(container.getContext(), 7.0F);
        } else {
            params.topMargin = 0;
        }
    }

    public void setSectionType(int type) {
        this.sectionType = type;
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setSubtitle(CharSequence text) {
        // Null hides the subtitle, while any other text, even an empty one, shows it.
        if (text == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(text);
        }
    }

    /**
     * top and bottom are in dp and are converted to pixels for both text views, while their left
     * and right padding stay as they were.
     */
    public void setPaddingDp(int top, int bottom) {
        titleView.setPadding(titleView.getPaddingLeft(),
                DensityUtils.dp2px(titleView.getContext(), top),
                titleView.getPaddingRight(),
                DensityUtils.dp2px(titleView.getContext(), bottom));
        subtitleView.setPadding(subtitleView.getPaddingLeft(),
                DensityUtils.dp2px(subtitleView.getContext(), top),
                subtitleView.getPaddingRight(),
                DensityUtils.dp2px(subtitleView.getContext(), bottom));
    }

    public void setActionUrl(String url) {
        this.actionUrl = url;
        // A null or empty URL removes the listener, so a tap on the row routes nowhere.
        if (TextUtils.isEmpty(actionUrl)) {
            itemView.setOnClickListener(null);
        } else {
            // clickListener is set by a field initializer, so it already exists before any caller
            // can reach this method.
            itemView.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Section types 1 and 2 each report their own action codes, and any other type only
            // routes.
            if (sectionType == 1) {
                ReportManager.reportAction("ac", "7405", "pos", "7405");
            } else if (sectionType == 2) {
                ReportManager.reportAction("ac", "7406", "pos", "7407");
            }
            UriRouter.route(itemView.getContext(), actionUrl, null);
        }
    };
}
