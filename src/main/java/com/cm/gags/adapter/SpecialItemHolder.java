/*
 * Binds one video of a special list into a row's views and, on tap, reports the click and opens
 * SpecialActivity for it. bindViews must run before bind, since bind writes into the views it
 * looks up. At tap time the click handler reads channel, source tag, context and video info from
 * the owning SpecialViewHolder, and the position from the last bind.
 */
package com.cm.gags.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.SpecialListItemClickReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.NumberFormatUtils;

class SpecialItemHolder {
    final SpecialViewHolder holder;
    ImageView thumbView;
    TextView durationView;
    TextView titleView;
    TextView viewsView;
    TextView likesView;
    /**
     * Set on every bind, even when the video is null, and passed to SpecialActivity on tap.
     */
    int position;

    SpecialItemHolder(SpecialViewHolder specialViewHolder) {
        this.holder = specialViewHolder;
    }

    void bindViews(View v) {
        thumbView = (ImageView) v.findViewById(R.id.thumb);
        durationView = (TextView) v.findViewById(R.id.duration);
        titleView = (TextView) v.findViewById(R.id.title);
        viewsView = (TextView) v.findViewById(R.id.views);
        likesView = (TextView) v.findViewById(R.id.likes);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album ID fills two argument slots, and the report is sent before the
                // activity is started.
                ReportMan
                        .getInstance()
                        .report(
                                SpecialListItemClickReport
                                        .createSpecialListClickRequest(
                                                holder.channelId,
                                                holder.sourceTag,
                                                "",
                                                holder.videoInfo.getAlbumID(),
                                                "1",
                                                holder.videoInfo.getCPack(),
                                                holder.videoInfo.getAlbumID()),
                                true);
                SpecialActivity.start(holder.context, holder.videoInfo, position);
            }
        });
    }

    void bind(ChannelVideoInfo video, int index) {
        position = index;
        // A null video leaves every view as last bound. An empty image list clears the cover, so a
        // reused view does not keep its old one.
        if (video != null) {
            if (video.getImages() != null && video.getImages().size() > 0) {
                Glide.with(holder.context.getApplicationContext())
                        .load(video.getImages().get(0)).asBitmap().
                        into(thumbView);
            } else {
                Glide.clear(thumbView);
                thumbView.setImageDrawable(null);
            }
            // A zero or negative duration hides the label instead of showing an empty time.
            int duration = video.getDuration();
            if (duration <= 0) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(TimeFormatUtils.formatDuration(duration));
            }

            titleView.setText(video.getTitle());
            // The like count is formatted first, then placed into the recycler_like_text resource
            // pattern.
            likesView.setText(String.format(holder.context.getResources().getString(R.string.recycler_like_text), NumberFormatUtils.formatCount(video.getLikes())));
            viewsView.setText(NumberFormatUtils.formatCount(video.getViews()));
        }
    }
}
