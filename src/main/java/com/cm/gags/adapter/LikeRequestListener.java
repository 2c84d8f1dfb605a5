/*
 * Finishes a like or unlike request started by LikeClickListener. On success it reports the new
 * state and moves the like count by one, adding a bounce on the button for a like. On failure it
 * shows the server message when there is one and reverts the flag and icon set before the request.
 */
package com.cm.gags.adapter;

import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;

class LikeRequestListener implements BaseRequest.Listener{
    final LikeClickListener outer;
    final boolean liked;
    LikeRequestListener(LikeClickListener outer,boolean liked){
        this.outer = outer;
        this.liked = liked;
    }
    @Override
    public void onSuccess(Object data) {
        onLikeSuccess((BaseResponse)data);
    }
    public void onLikeSuccess(BaseResponse data){
        if (liked) {
            // Status "1" marks a like and "0" an unlike, as reportDigVideo forwards it.
            outer.adapter.reportDigVideo(outer.holder.video, "1");
            outer.adapter.playBounceAnimation(outer.holder.likeButton);
            outer.holder.video.setLikes(outer.holder.video.getLikes()+1);
            // The count is changed locally by one rather than read from the response; 41 likes
            // become 42 and are shown unformatted.
            outer.holder.likeCountText.setText(outer.holder.video.getLikes()+"");
        } else {
            outer.adapter.reportDigVideo(outer.holder.video, "0");
            outer.holder.video.setLikes(outer.holder.video.getLikes()-1);
            outer.holder.likeCountText.setText(outer.holder.video.getLikes()+"");
        }
    }
    @Override
    public void onFailure(Throwable error) {
        // Only ResponseException messages reach the user; other failures revert silently.
        if (error instanceof BaseResponse.ResponseException) {
            Toast.makeText(outer.adapter.context, error.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Setting !liked returns the flag to its value before the tap, and the icon is redrawn
        // from it.
        outer.video.setUserLiked(!liked);
        outer.holder.likeButton.setImageResource(outer.video.isVideoLiked() ? R.drawable.vide_item_like_on_icon : R.drawable.vide_item_like_icon);
    }
}
