/*
 * Base for message list rows: each subclass fills its views from one item of type T through bind.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class MessageBaseViewHolder<T> extends RecyclerView.ViewHolder {
	public MessageBaseViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void bind(T data);
}
