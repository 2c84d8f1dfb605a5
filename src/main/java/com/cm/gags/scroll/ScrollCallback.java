package com.cm.gags.scroll;

import android.view.View;

/**
 * Told by a ScrollableView page when the user scrolls it.
 */
public interface ScrollCallback {

    /**
     * @param view    the page that scrolled
     * @param scrollY how far the page's first item now stands below the top, in pixels
     */
    void onScrollChanged(View view, int scrollY);
}
