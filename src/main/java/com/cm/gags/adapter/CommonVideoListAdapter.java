/*
 * Feeds a RecyclerView from an internal list of channel videos. replaceVideos fills or extends
 * that list, hands the adapter's own list to the ChangeNotifier singleton and then forces a full
 * rebind. Each row is inflated from item_view_channel_video and filled by VideoViewHolder.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.R;
import com.cm.gags.data.ChangeNotifier;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonVideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    Context context;
    private List<ChannelVideoInfo> videos;
    boolean showTitle;
    /**
     * Starts as true and, unlike showTitle and autoPlay, is not set by the constructor.
     */
    boolean selectable = true;
    boolean autoPlay;

    public CommonVideoListAdapter(Context context, boolean showTitle, boolean autoPlay) {
        this.context = context;
        this.showTitle = showTitle;
        this.autoPlay = autoPlay;
        this.videos = new ArrayList<>();
    }

    /**
     * With refresh true the list is emptied first; with false the new videos are appended. A null
     * list only skips the append, so refresh true with null leaves the list empty. Example: 3
     * stored videos plus 2 new ones with refresh false gives 5 rows.
     */
    public void replaceVideos(List<ChannelVideoInfo> videoList, boolean refresh) {
        if (refresh) {
            videos.clear();
        }
        if (videoList != null) {
            videos.addAll(videoList);
        }
        ChangeNotifier.getInstance().notifyVideos(videos);
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_view_channel_video, parent, false);
        return new VideoViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        if (!videos.isEmpty()) {
            holder.bind(videos.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
