/*
 * Shows one channel video item as a grid cell with a cover, title, view count and optional red
 * dot. The dot shows only when the adapter enabled it and the item's red-dot time is later than
 * the stored time the user last watched topics. A tap clears the item's red-dot time, hides the
 * dot, opens TopicAlumActivity for ab types "2" and "3", and sends a click report tagged with
 * source.
 */
package com.cm.gags.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.TopicAlumActivity;
import com.cm.gags.report.HuaTiListItemClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.NumberFormatUtils;

public class HuaTiItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView cover;
    TextView titleView;
    TextView viewsView;
    View redDot;
    private Context context;
    private ChannelVideoInfo videoInfo;
    /**
     * Set by the adapter at creation, before any bind.
     */
    private boolean showRedDot;
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    public static HuaTiItemHolder create(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.aggre_grid_item_layout, parent, false);
        return new HuaTiItemHolder(context, v);
    }

    public HuaTiItemHolder(Context context, View itemView) {
        super(itemView);
        cover = (ImageView) itemView.findViewById(R.id.cover);
        titleView = (TextView) itemView.findViewById(R.id.title);
        viewsView = (TextView) itemView.findViewById(R.id.views);
        redDot = itemView.findViewById(R.id.huati_red_dot);
        this.context = context;
        itemView.setOnClickListener(this);
    }

    public void bind(ChannelVideoInfo channelVideoInfo) {
        if (channelVideoInfo != null) {
            videoInfo = channelVideoInfo;
            if (channelVideoInfo.getImages() != null && channelVideoInfo.getImages().size() > 0) {
                // Only the first image becomes the cover. With no images the cover is cleared,
                // so a recycled cell does not keep the previous item's picture.
                Glide.with(cover.getContext().getApplicationContext()).load(channelVideoInfo.getImages().get(0)).asBitmap().into(cover);
            } else {
                Glide.clear(cover);
                cover.setImageDrawable(null);
            }
            titleView.setText(channelVideoInfo.getTitle());
            // The shortened view count from NumberFormatUtils fills the count_view string.
            viewsView.setText(viewsView.getResources().getString(R.string.count_view, NumberFormatUtils.formatCount(channelVideoInfo.getViews())));
            // For example, with showRedDot true, a red-dot time of 1500 and a stored watch time of
            // 1000, the dot shows. After a tap the time is 0, so a rebind hides it unless the
            // stored time is below zero.
            if (showRedDot && channelVideoInfo.getReddotTime() > UserPreference.getCurrentUserWatchHuaTiTime()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    private void reportClick(ChannelVideoInfo channelVideoInfo){
        if(channelVideoInfo != null){
            ReportMan.getInstance().report(HuaTiListItemClickReport.createHuaTiListItemClickReport(source, channelVideoInfo.getAlbumID(), channelVideoInfo.getCPack(), channelVideoInfo.getUpack()), true);
        }
    }

    @Override
    public void onClick(View v) {
        // The red-dot time is cleared on the shared ChannelVideoInfo, not just in the view, so the
        // dot stays hidden when the cell is rebound. videoInfo is read without a null check, so
        // bind must have run first.
        videoInfo.setReddotTime(0);
        redDot.setVisibility(View.GONE);
        // The two types differ only in the last flag passed to start. Any other type opens nothing
        // but is still reported. context is cast to Activity, so the holder must be built with an
        // Activity context.
        if ("2".equals(videoInfo.getAbType())) {
            TopicAlumActivity.start((Activity) context, videoInfo.getAlbumID(), true, true);
        } else if ("3".equals(videoInfo.getAbType())) {
            TopicAlumActivity.start((Activity) context, videoInfo.getAlbumID(), true, false);
        }
        reportClick(videoInfo);
    }
}
