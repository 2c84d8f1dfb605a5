/*
 * Feeds channel video items into grid cells built by HuaTiItemHolder and copies the current list
 * into ChannelVideoCache each time it changes. Each holder is given the channel type, which turns
 * on red dots for channel "52" and tags its click reports. Each bind also sends a list show report
 * carrying the channel type and the item's IDs.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cm.gags.cache.ChannelVideoCache;
import com.cm.gags.report.HuaTiListShowReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class HuaTiAdapter extends RecyclerView.Adapter<HuaTiItemHolder> {
    private List<ChannelVideoInfo> items = new ArrayList<>();
    private Context context;
    private String channelType;

    public HuaTiAdapter(Context context, String channelType) {
        this.context = context;
        this.channelType = channelType;
    }

    /**
     * A null videos with clear true empties the adapter. The cache is updated even when videos is
     * null, so it always gets the list as it stands after the clear.
     */
    public void setVideos(List<ChannelVideoInfo> videos, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (videos != null) {
            items.addAll(videos);
        }
        ChannelVideoCache.getInstance().setVideoList(items);
        notifyDataSetChanged();
    }

    private void reportShow(ChannelVideoInfo channelVideoInfo) {
        if (channelVideoInfo != null) {
            ReportMan.getInstance().report(HuaTiListShowReport
                    .createHuaTiListReport(channelType, channelVideoInfo.getAlbumID(), channelVideoInfo.getCPack(), channelVideoInfo.getUpack()));
        }
    }

    @Override
    public HuaTiItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        HuaTiItemHolder itemHolder = HuaTiItemHolder.create(context, viewGroup);
        // The red-dot flag and source are set once per holder at creation. They depend only on
        // channelType, which is fixed for the adapter's lifetime.
        itemHolder.setShowRedDot("52".equals(channelType));
        itemHolder.setSource(channelType);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(HuaTiItemHolder holder, int position) {
        // With an empty list nothing is bound or reported. A report is sent on every bind,
        // including rebinds after scrolling.
        if (!items.isEmpty()) {
            holder.bind(items.get(position));
            reportShow(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Lets callers test for no data without going through getItemCount.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
