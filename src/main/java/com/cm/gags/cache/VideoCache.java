package com.cm.gags.cache;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the video list that a user's page shows last. The adapter hands over its own list, so the
 * cache sees the adapter's later additions too.
 */
public class VideoCache {
    private static final VideoCache sInstance = new VideoCache();

    private List<ChannelVideoInfo> videoList = new ArrayList<>();

    public static VideoCache getInstance() {
        return sInstance;
    }

    public synchronized void setVideoList(List<ChannelVideoInfo> videoList) {
        this.videoList = videoList != null ? videoList : new ArrayList<ChannelVideoInfo>();
    }
}
