/*
 * Footer row holder whose root view loads more on tap through MoreClickListener and whose look is
 * set by the adapter's updateFooter on each bind.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 更多
 */
class MoreViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    final RecommendListAdapter adapter;

    public MoreViewHolder(RecommendListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        rootView = view;
        rootView.setOnClickListener(new MoreClickListener(this, adapter));
    }

    public void bind() {
        adapter.updateFooter(rootView);
    }
}
