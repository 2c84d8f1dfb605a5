/*
 * Holds the normal and selected tab resource ids plus a selected index that starts at -1. The
 * no-argument constructor uses the tab_text_normal and tab_text_selected drawables.
 */
package com.cm.gags.view;

import com.cm.gags.R;

public class TabStyle {

    int normalLayoutRes;
    int selectedLayoutRes;

    int selectedIndex;

    public TabStyle() {
        this.normalLayoutRes = R.drawable.tab_text_normal;
        this.selectedLayoutRes = R.drawable.tab_text_selected;
        this.selectedIndex = -1;
    }

    public TabStyle(int normalLayoutRes, int selectedLayoutRes) {
        this.normalLayoutRes = normalLayoutRes;
        this.selectedLayoutRes = selectedLayoutRes;
        this.selectedIndex = -1;
    }
}
