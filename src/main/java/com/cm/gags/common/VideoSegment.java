package com.cm.gags.common;

/**
 * One piece of a video that the source is split into: its address, its length and its size in
 * bytes, as VideoParseResult reads and writes them ("url", "duration", "size").
 */
public class VideoSegment {
    private final String url;
    private final long duration;
    private long size;

    public VideoSegment(String url, long duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
