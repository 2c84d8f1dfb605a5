package com.cm.gags.event;

/**
 * EventBus event: the view count of a video changed.
 */
public class VideoViewEvent {
    private final String videoId;
    private final int viewCount;

    public VideoViewEvent(String videoId, int viewCount) {
        this.videoId = videoId;
        this.viewCount = viewCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getViewCount() {
        return viewCount;
    }
}
