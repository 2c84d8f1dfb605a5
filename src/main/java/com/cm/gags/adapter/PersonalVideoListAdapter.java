/*
 * Lists videos in a RecyclerView, filling each row with thumbnail, duration, title, relative
 * publish time, author and view count. replaceVideos either appends to or replaces the list, then
 * hands it to VideoCache before redrawing. Every row uses the same layout and VideoViewHolder.
 * onBindViewHolder attaches a primary and a secondary click listener, each carrying the holder and
 * its video.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cm.gags.cache.VideoCache;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags_cn.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalVideoListAdapter extends RecyclerView.Adapter {
    private List<ChannelVideoInfo> videos;
    Context context;
    boolean isRecommended;

    boolean isSelectMode;

    public PersonalVideoListAdapter(Context context, boolean isSelectMode) {
        this.context = context;
        this.isSelectMode = isSelectMode;
        this.videos = new ArrayList<>();
    }

    /**
     * With isClear false the new videos are appended; a null list adds nothing but still updates
     * VideoCache and redraws.
     */
    public final void replaceVideos(List<ChannelVideoInfo> videos, boolean isClear) {
        if (isClear) {
            this.videos.clear();
        }

        if (videos != null) {
            this.videos.addAll(videos);
        }
        // VideoCache is given this.videos, the same list that backs the rows.
        VideoCache.getInstance().setVideoList(this.videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = null;
        int layoutId = R.layout.recommend_list_item;
        view = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        return new VideoViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        VideoViewHolder holder = (VideoViewHolder) viewholder;
        if (!videos.isEmpty()) {
            ChannelVideoInfo video = videos.get(position);
            if (video != null) {
                if (video.getImages() != null && video.getImages().size() > 0) {
                    // Only the first image is loaded, and the thumbnail is left untouched when the
                    // video has no images.
                    Glide.with(holder.adapter.context).load(video.getImages().get(0)).dontTransform().into(holder.thumbnailView);
                }
                int duration = video.getDuration();
                // Duration is in seconds and hidden when not positive. Under an hour it reads
                // mm:ss, e.g. 125 gives "02:05". Otherwise it reads hh:mm:ss, e.g. 3725 gives
                // "01:02:05". From 100 hours up it is capped at "99:59:59".
                if (duration > 0) {
                    holder.durationView.setVisibility(View.VISIBLE);
                    String str;
                    if (duration <= 0) {
                        str = "00:00";
                    } else {
                        int i = duration / 60;
                        if (i < 60) {
                            str = TimeFormatUtils.padTwoDigits(i) + ":" + TimeFormatUtils.padTwoDigits(duration % 60);
                        } else {
                            int i2 = i / 60;
                            if (i2 > 99) {
                                str = "99:59:59";
                            } else {
                                i %= 60;
                                str = TimeFormatUtils.padTwoDigits(i2) + ":" + TimeFormatUtils.padTwoDigits(i) + ":" + TimeFormatUtils.padTwoDigits((duration - (i2 * 3600)) - (i * 60));
                            }
                        }
                    }
                    holder.durationView.setText(str);
                } else {
                    holder.durationView.setVisibility(View.GONE);
                }
                holder.titleView.setText(video.getTitle());
                String pubTime;
                long pt = video.getPubTime();
                // Age in seconds, with pubTime taken as seconds since the epoch. Up to 60 seconds,
                // including a future pubTime, it reads one minute ago. Beyond that it reads whole
                // minutes, hours, days, weeks, 30-day months or 365-day years ago, e.g. 7200 gives
                // 2 hours and 1209600 gives 2 weeks.
                long j = (System.currentTimeMillis() / 1000) - pt;
                if (j <= 60) {
                    pubTime = "1分钟前";
                } else if (j / 60 >= 1 && j / 60 < 60) {
                    pubTime = (j / 60) + "分钟前";
                } else if (j / 3600 >= 1 && j / 3600 < 24) {
                    pubTime = (j / 3600) + "小时前";
                } else if (j / 86400 >= 1 && j / 86400 < 7) {
                    pubTime = (j / 86400) + "天前";
                } else if (j / 604800 >= 1 && j / 2592000 < 1) {
                    pubTime = (j / 604800) + "周前";
                } else if (j / 2592000 >= 1 && j / 31536000 < 1) {
                    pubTime = (j / 2592000) + "月前";
                } else {
                    pubTime = (j / 31536000) + "年前";
                }
                holder.pubTimeView.setText(pubTime);
                holder.authorView.setText(video.getAuthor());
                // The view count is formatted by NumberFormatUtils and inserted into the
                // video_viewes_num string resource.
                holder.viewCountView.setText(holder.adapter.context.getResources().getString(R.string.video_viewes_num, NumberFormatUtils.formatCount(video.getViews())));
            }
            // Listeners are rebound on every bind so a recycled holder points at its current
            // video.
            holder.primaryClickView.setOnClickListener(new VideoPrimaryClickListener(holder, video));
            holder.secondaryClickView.setOnClickListener(new VideoSecondaryClickListener(holder, video));
        }
    }
}
