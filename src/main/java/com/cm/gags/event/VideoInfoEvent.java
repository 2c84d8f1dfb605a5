package com.cm.gags.event;

/**
 * EventBus event: a value of one video changed, such as its like count; type says which.
 */
public class VideoInfoEvent {
    private final String videoId;
    private final int type;
    private final int value;

    public VideoInfoEvent(String videoId, int type, int value) {
        this.videoId = videoId;
        this.type = type;
        this.value = value;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
