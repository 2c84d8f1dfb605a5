/*
 * Section header row whose whole item view is a single TextView showing the bound string.
 */
package com.cm.gags.adapter;

import android.widget.TextView;

public class MessageSectionHeaderViewHolder extends MessageBaseViewHolder<String> {

	private TextView titleView;

	@Override
	public void bind(String data) {
		titleView.setText(data);
	}

	/**
	 * Protected, so only same-package code or subclasses create these holders.
	 */
	protected MessageSectionHeaderViewHolder(TextView titleView) {
		super(titleView);
		this.titleView = titleView;
	}
}
