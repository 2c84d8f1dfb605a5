/*
 * Handles a tap on a row's follow button. It inverts the video's current followed flag, shows the
 * matching icon at once, and hands the new state to the adapter, which sends the follow request.
 * The video's own flag is not changed here; FollowRequestListener sets it, and only after the
 * request succeeds.
 */
package com.cm.gags.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cm.gags.R;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class FollowClickListener implements View.OnClickListener{
    final VideoListAdapter adapter;
    final ChannelVideoInfo video;
    final VideoListViewHolder holder;
    FollowClickListener(VideoListAdapter adapter,ChannelVideoInfo video,VideoListViewHolder holder){
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        boolean isSubscribe = video.isAuthorfollowed();

        if (!isSubscribe) {
            isSubscribe = true;
        } else {
            isSubscribe = false;
        }
        if (isSubscribe) {
            holder.followButton.setImageResource(R.drawable.new_item_fade_floow_nearby_icon);
        } else {
            holder.followButton.setImageResource(R.drawable.new_item_floow_nearby_icon);
        }
        adapter.followAuthor(isSubscribe, video, (ImageView) v);
    }
}
