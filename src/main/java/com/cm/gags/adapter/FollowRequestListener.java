/*
 * Completes a follow or unfollow request started by VideoListAdapter.followAuthor. On success it
 * commits the requested state to the icon, the shared subscription list and the video's followed
 * flag, then shows a toast. On failure it puts the icon back to how it looked before the tap and
 * shows a failure toast.
 */
package com.cm.gags.adapter;

import android.widget.ImageView;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.response_cn.FollowResponse;

class FollowRequestListener implements BaseRequest.Listener {
    final VideoListAdapter adapter;
    final boolean follow;
    final ImageView followIcon;
    final ChannelVideoInfo video;
    FollowRequestListener (VideoListAdapter adapter,boolean follow,ImageView followIcon,ChannelVideoInfo video){
        this.adapter = adapter;
        this.follow = follow;
        this.followIcon = followIcon;
        this.video = video;
    }
    @Override
    public void onSuccess(Object data) {
        // The request is expected to deliver a FollowResponse; any other type throws
        // ClassCastException at this cast.
        onFollowSuccess((FollowResponse)data);
    }
    public void onFollowSuccess(FollowResponse data) {
        if (follow) {
            followIcon.setImageResource(R.drawable.new_item_fade_floow_nearby_icon);
            // Stores the author with the current time in whole seconds since the epoch. The int
            // cast holds only while that count stays within Integer.MAX_VALUE.
            SubscribeListMan.getInstance().addSubscribe(video.getAuthorID(), (int) (System.currentTimeMillis() / 1000));
        } else {
            followIcon.setImageResource(R.drawable.new_item_floow_nearby_icon);
            SubscribeListMan.getInstance().delSubscribe(video.getAuthorID());
        }
        video.setAuthorfollowed(follow);
        adapter.showToast(follow?adapter.context.getString(R.string.follow_success_toast):adapter.context.getString(R.string.unsubscribe_success_toast));
    }

    @Override
    public void onFailure(Throwable error) {
        // FollowClickListener already switched the icon to the requested state, so failure shows
        // the opposite. For example, follow=true brings back the unfollowed icon.
        if(follow){
            followIcon.setImageResource(R.drawable.new_item_floow_nearby_icon);
        }else{
            followIcon.setImageResource(R.drawable.new_item_fade_floow_nearby_icon);
        }
        adapter.showToast(follow?adapter.context.getString(R.string.follow_fail_toast):adapter.context.getString(R.string.unsubscribe_fail_toast));
    }

}
