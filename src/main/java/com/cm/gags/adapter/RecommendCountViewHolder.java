/*
 * Holds a row that shows a formatted count in tv_recomment_count, set through bindCount.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.util.NumberFormatUtils;

/**
 * 统计数量条目
 */
class RecommendCountViewHolder extends RecyclerView.ViewHolder {
    final RecommendListAdapter adapter;

    private final View rootView;
    private final TextView countView;

    public RecommendCountViewHolder(RecommendListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        rootView = view;
        countView = (TextView) rootView.findViewById(R.id.tv_recomment_count);
    }

    public void bindCount(int count) {
        // A zero count hides the text with INVISIBLE, which keeps its layout space; any other
        // value, negatives included, is shown through NumberFormatUtils.formatCount.
        if (count == 0) {
            countView.setVisibility(View.INVISIBLE);
        } else {
            countView.setText("" + NumberFormatUtils.formatCount(count));
            countView.setVisibility(View.VISIBLE);
        }
    }
}
