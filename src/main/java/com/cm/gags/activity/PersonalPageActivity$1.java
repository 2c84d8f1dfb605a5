package com.cm.gags.activity;

import android.view.ViewTreeObserver;

/**
 * Computes the header sizes once, on the first pre-draw after layout.
 */
class PersonalPageActivity$1 implements ViewTreeObserver.OnPreDrawListener {
    final PersonalPageActivity activity;

    PersonalPageActivity$1(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        if (!this.activity.layoutDone) {
            this.activity.layoutDone = true;
            this.activity.applyLayoutSizes();
        }
        // Returning true lets the frame draw. The listener stays registered, but the layoutDone
        // flag makes later calls cheap.
        return true;
    }
}
