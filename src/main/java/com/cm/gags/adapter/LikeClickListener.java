/*
 * Toggles the like on a row's video when its like button is tapped. The liked flag and icon change
 * before the request is sent, so the row responds at once. LikeRequestListener then moves the
 * count on success, or reverts the flag and icon on failure.
 */
package com.cm.gags.adapter;

import android.view.View;

import com.cm.gags.R;
import com.cm.gags.request.DiggRequest;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class LikeClickListener implements View.OnClickListener{
    final VideoListAdapter adapter;
    final ChannelVideoInfo video;
    final VideoListViewHolder holder;

    LikeClickListener(VideoListAdapter adapter, ChannelVideoInfo video,VideoListViewHolder holder) {
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        boolean like = !video.isVideoLiked();
        // The "24" first argument is the same code the adapter passes to its like and share
        // reports.
        DiggRequest request = new DiggRequest("24", like ? DiggRequest.DigACT.LIKE.getValue() : DiggRequest.DigACT.LIKE_CANCEL.getValue(), video.getVideoID(), null, null);
        video.setUserLiked(like);
        holder.likeButton.setImageResource(video.isVideoLiked() ? R.drawable.vide_item_like_on_icon : R.drawable.vide_item_like_icon);
        request.request(new LikeRequestListener(this,like));
    }
}
