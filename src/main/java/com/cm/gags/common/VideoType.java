package com.cm.gags.common;

/**
 * VideoParseResult starts as M3U8 and switches to MP4 only when a video_list entry has type 1.
 */
public enum VideoType {
    VIDEO_MP4,      // normal video
    VIDEO_M3U8,     // video segmented
}
