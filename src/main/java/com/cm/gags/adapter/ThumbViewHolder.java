package com.cm.gags.adapter;

import com.cm.gags.view.PressEffectCommonImageView;

/**
 * Holds the banner image view of the activity cell in ScannerVideoThumbAdapter.
 */
class ThumbViewHolder {
    final ScannerVideoThumbAdapter adapter;
    PressEffectCommonImageView image;

    ThumbViewHolder(ScannerVideoThumbAdapter scannerVideoThumbAdapter) {
        adapter = scannerVideoThumbAdapter;
    }
}
