package com.cm.gags.cache;

/**
 * Holds the video list that the topic (channel) list shows last, apart from VideoCache's.
 */
public class ChannelVideoCache extends VideoCache {
    private static final ChannelVideoCache sInstance = new ChannelVideoCache();

    public static ChannelVideoCache getInstance() {
        return sInstance;
    }
}
