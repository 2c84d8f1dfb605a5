package com.cm.gags.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * One-shot listener that recomputes the header sizes after new user info has been laid out.
 */
class PersonalPageActivity$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final PersonalPageActivity activity;

    PersonalPageActivity$5(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // API 16 renamed the removal method. The old name is used only below that level.
        if (Build.VERSION.SDK_INT > 15) {
            this.activity.scrollContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.activity.scrollContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // The sizes are recomputed only when the measured header height differs from the stored
        // one, which avoids resetting every page for nothing.
        if (this.activity.scrollContent.getMeasuredHeight() != PersonalPageActivity.headerHeight) {
            this.activity.applyLayoutSizes();
        }
    }
}
