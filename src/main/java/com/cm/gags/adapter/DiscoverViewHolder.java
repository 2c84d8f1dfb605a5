/*
 * RecyclerView row holder that switches three login-hint views inside its row. A tap anywhere on
 * the row clears the adapter's showLoginHint flag, leaves only the lower hint visible, then asks
 * the adapter to redraw and refresh its fragment. showPreview lets the adapter update the hint
 * first; when the adapter's refreshed flag is set, it then forces the same lower-hint-only state.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cm.gags.R;

class DiscoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final DiscoverAdapter adapter;
    private View view;
    private Context context;

    public DiscoverViewHolder(DiscoverAdapter discoverAdapter, Context context, View view) {
        super(view);
        adapter = discoverAdapter;
        this.context = context;
        this.view = view;
        this.view.setOnClickListener(this);
        this.view.setBackgroundColor(Color.WHITE);
    }

    public void showPreview() {
        adapter.updateLoginHint(view);
        // This runs after updateLoginHint, so when refreshed is set it overrides whatever that
        // call chose for the three hints.
        if (adapter.refreshed) {
            view.findViewById(R.id.login_hint_center).setVisibility(View.GONE);
            view.findViewById(R.id.login_hint_up).setVisibility(View.GONE);
            view.findViewById(R.id.login_hint_down).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The flag is cleared before the redraw and refresh calls below, so anything they read
        // afterwards sees false.
        adapter.showLoginHint = false;
        this.view.findViewById(R.id.login_hint_center).setVisibility(View.GONE);
        this.view.findViewById(R.id.login_hint_up).setVisibility(View.GONE);
        this.view.findViewById(R.id.login_hint_down).setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
        adapter.refreshFragment();
    }

}
