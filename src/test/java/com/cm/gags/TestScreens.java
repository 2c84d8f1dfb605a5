package com.cm.gags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Look-ups on what a screen shows, shared by the tests. */
public final class TestScreens {
    private TestScreens() {
    }

    /** Whether a shown TextView under root reads text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
