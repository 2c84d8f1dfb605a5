/*
 * Caches the title TextView of one tab row, stored as that row's view tag.
 */
package com.cm.gags.view;

import android.widget.TextView;

class TabViewHolder {
    public TextView titleView;
}
