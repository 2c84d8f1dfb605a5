/*
 * Turns touches on the thumbnail screen into a position: touch-down sets progress at the finger's
 * x, and each scroll hides the hint if shown and sets progress at the current x.
 */
package com.cm.gags.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ThumbnailGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ThumbnailActivity activity;

    ThumbnailGestureListener(ThumbnailActivity thumbnailActivity) {
        this.activity = thumbnailActivity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        activity.setProgress(e.getX());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (activity.hintView.isShown()) {
            activity.hintView.setVisibility(View.GONE);
        }
        // Uses e2's absolute x rather than summing distanceX, so progress follows the finger's
        // position, not accumulated movement.
        float progress = e2.getX();
        activity.setProgress(progress);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
