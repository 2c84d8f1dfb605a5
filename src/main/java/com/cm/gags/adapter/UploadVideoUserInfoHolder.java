/*
 * A view holder that only wraps its item view; its click handler does nothing, and the protected
 * constructor limits creation to subclasses and this package.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UploadVideoUserInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	protected UploadVideoUserInfoHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void onClick(View v) {
	}
}
