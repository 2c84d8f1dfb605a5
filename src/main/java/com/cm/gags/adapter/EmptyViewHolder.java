/*
 * Wraps a blank, full-width View of a fixed height as a RecyclerView row.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public static EmptyViewHolder create(Context context, int height) {
        View v = new View(context);
        // height goes straight into LayoutParams, so it is in pixels, not dp.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new EmptyViewHolder(v);
    }

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
