package com.cm.gags.adapter;

import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;

/**
 * Same flow as LikeRequestListener, but driven by the holder, for likes started from the player
 * through isSpecialLayout.
 */
class LikeRequestListener2 implements BaseRequest.Listener{
    final VideoListViewHolder holder;
    final boolean liked;
    LikeRequestListener2(VideoListViewHolder holder,boolean liked){
        this.holder = holder;
        this.liked = liked;
    }
    @Override
    public void onSuccess(Object data) {
        onLikeSuccess((BaseResponse)data);
    }
    /**
     * On success the count moves by exactly one and is shown as a plain number, not through
     * formatCount.
     */
    public void onLikeSuccess(BaseResponse data){
        if (liked) {
            holder.adapter.reportDigVideo(holder.video, "1");
            holder.adapter.playBounceAnimation(holder.likeButton);
            holder.video.setLikes(holder.video.getLikes()+1);
            holder.likeCountText.setText(holder.video.getLikes()+"");
        } else {
            holder.adapter.reportDigVideo(holder.video, "0");
            holder.video.setLikes(holder.video.getLikes()-1);
            holder.likeCountText.setText(holder.video.getLikes()+"");
        }
    }
    @Override
    public void onFailure(Throwable error) {
        if (error instanceof BaseResponse.ResponseException) {
            Toast.makeText(holder.adapter.context, error.getMessage(), Toast.LENGTH_LONG).show();
        }
        holder.video.setUserLiked(!liked);
        holder.likeButton.setImageResource(holder.video.isVideoLiked() ? R.drawable.vide_item_like_on_icon : R.drawable.vide_item_like_icon);
    }
}
