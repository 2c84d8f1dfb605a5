/*
 * Wraps a plain full-width View, tinted with color_e9eaee, in a RecyclerView holder so a list can
 * end with a colored gap.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.R;

public class DisCoverHuatiBottomPaddingHolder extends RecyclerView.ViewHolder{
    /**
     * height goes straight into the layout params, so it is in pixels; zero gives a row with no
     * visible height.
     */
    public static DisCoverHuatiBottomPaddingHolder createHolder(Context context, int height){
        View v = new View(context);
        v.setBackgroundColor(context.getResources().getColor(R.color.color_e9eaee));
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new DisCoverHuatiBottomPaddingHolder(v);
    }

    public DisCoverHuatiBottomPaddingHolder(View itemView) {
        super(itemView);
    }
}
