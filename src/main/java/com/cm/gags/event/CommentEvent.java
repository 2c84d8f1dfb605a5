package com.cm.gags.event;

/**
 * EventBus event: a comment was posted on a video.
 */
public class CommentEvent {
    private final String videoId;

    public CommentEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
