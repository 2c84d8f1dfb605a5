/*
 * Backs a home feed RecyclerView whose list mixes video entries and special entries stored as
 * plain Objects. getItemViewType returns 1 for a SpecialModel and 0 for anything else.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the item
 * to ChannelVideoInfo or SpecialModel to bind it. Each add appends to the end and redraws the
 * whole list.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.request.model.SpecialModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags_cn.R;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private List<Object> items;
    private Context context;
    private Fragment fragment;

    public HomeListAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        items = new ArrayList<>();
    }

    public final void addItem(Object obj) {
        // A null item is skipped, so nothing is added and no refresh happens.
        if (obj != null) {
            for (Object entity : items) {
                if (!(entity instanceof SpecialModel)) {
                }
            }
            items.add(obj);
            notifyDataSetChanged();
        }
    }

    public final void clear() {
        // Empties the list without notifying the RecyclerView, so the display changes only when a
        // later add calls notifyDataSetChanged.
        items.clear();
    }

    public final void addItems(List<Object> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        switch (type) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.home_list_item, parent, false);
                // Video rows receive the fragment and this adapter as well as the context.
                return new ItemViewHolder(context, view, fragment, this);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.special_list_item, parent, false);
                return new SpecialViewHolder(context, view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An item is bound as a video only when both the holder and the item are of the video
        // type; every other case is bound as a special entry.
        if (!(holder instanceof ItemViewHolder) || !(items.get(position) instanceof ChannelVideoInfo)) {
            SpecialViewHolder viewHolder = (SpecialViewHolder) holder;
            viewHolder.bind((SpecialModel) items.get(position));
        } else {
            ItemViewHolder mHolder = (ItemViewHolder) holder;
            mHolder.bind((ChannelVideoInfo) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof SpecialModel ? 1 : 0;
    }
}
