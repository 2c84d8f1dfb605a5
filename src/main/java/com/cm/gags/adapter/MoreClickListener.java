/*
 * Sends a tap on the footer row to the adapter's loadMore with false, using the holder's adapter
 * rather than its own adapter field.
 */
package com.cm.gags.adapter;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final MoreViewHolder holder;
    final RecommendListAdapter adapter;

    MoreClickListener(MoreViewHolder holder, RecommendListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.loadMore(v, false);
    }
}
