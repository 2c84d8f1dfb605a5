/*
 * Shows a list of watched videos, each row inflated from one layout and bound through
 * HistoryVideoViewHolder. setItems replaces or extends the list and announces it through
 * ChangeNotifier before refreshing the rows. The display flags are held here, and the adapter
 * passes itself to each holder.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.R;
import com.cm.gags.data.ChangeNotifier;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideoListAdapter extends RecyclerView.Adapter {
    private List<ChannelVideoInfo> items;
    Context context;
    boolean showTitle;
    boolean showTime;
    boolean compact = true;

    public HistoryVideoListAdapter(Context context, boolean showTitle, boolean showTime) {
        this.context = context;
        this.showTitle = showTitle;
        this.showTime = showTime;
        items = new ArrayList<>();
    }

    public void setItems(List<ChannelVideoInfo> items, boolean removeAll) {
        if (removeAll) {
            this.items.clear();
        }
        // A null list with removeAll true simply empties the adapter.
        if (items != null) {
            this.items.addAll(items);
        }
        // ChangeNotifier receives the adapter's own list, not the argument.
        ChangeNotifier.getInstance().notifyChanged(this.items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HistoryVideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(R.layout.cm_list_item_history_video,
                parent, false);
        // Each holder receives this adapter, which holds the showTitle, showTime and compact
        // flags.
        return new HistoryVideoViewHolder(this, content);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((HistoryVideoViewHolder) holder, position);
    }

    public void bindItemViewHolder(final HistoryVideoViewHolder holder, final int position) {
        // The guard skips binding while the list is empty.
        if (!items.isEmpty()) {
            holder.bindVideo(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }
}
