/*
 * Keeps the duration label and thumbnail view of one video grid cell, so a recycled cell needs no
 * new lookups.
 */
package com.cm.gags.adapter;

import android.widget.TextView;

import com.cm.gags.view.PressEffectCommonImageView;

class FrameViewHolder {
    TextView duration;
    PressEffectCommonImageView thumb;
    final ScannerVideoThumbAdapter adapter;

    FrameViewHolder(ScannerVideoThumbAdapter scannerVideoThumbAdapter) {
        adapter = scannerVideoThumbAdapter;
    }
}
