/*
 * Click handler for a row's favorite button that passes the row position to the adapter callback's
 * onItemAction; it does nothing without a callback.
 */
package com.cm.gags.adapter;

import android.view.View;

class ItemCallbackListener implements View.OnClickListener {
  final VideoListAdapter adapter;
  final int position;

  ItemCallbackListener(VideoListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    if (adapter.callback != null) {
      adapter.callback.onItemAction(position);
    }
  }
}
