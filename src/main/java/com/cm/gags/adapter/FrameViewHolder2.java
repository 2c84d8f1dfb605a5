package com.cm.gags.adapter;

import android.widget.ImageView;

/**
 * Tag of a grid cell that keeps its image view, so recycled cells skip findViewById.
 */
class FrameViewHolder2 {
    final FrameImageLoadAdapter outer;
    public ImageView imageView;


    FrameViewHolder2(FrameImageLoadAdapter adapter) {
        outer = adapter;
    }
}
