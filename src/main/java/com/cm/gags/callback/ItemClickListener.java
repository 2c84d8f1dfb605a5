/*
 * Callback for a click on an item view, passing that item's position.
 */
package com.cm.gags.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
