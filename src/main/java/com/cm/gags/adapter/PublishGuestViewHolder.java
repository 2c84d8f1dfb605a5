/*
 * Holds a row view and a context but looks up no views. onClick is empty and this class registers
 * no listener, so taps do nothing here.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PublishGuestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private Context context;
	public PublishGuestViewHolder(final Context context, View itemView) {
		super(itemView);
		this.context = context;
	}

	@Override
	public void onClick(View v) {

	}
}
