/*
 * Base tab fragment; getBottomPadding returns the "gg_tab_bottom_padding" argument, or 0 without
 * arguments.
 */
package com.cm.gags.fragment;

import android.support.v4.app.Fragment;

public class GGTabFragment extends Fragment {

    public int getBottomPadding() {
        int padding = 0;
        if (getArguments() != null) {
            padding = getArguments().getInt("gg_tab_bottom_padding");
        }
        return padding;
    }
}
