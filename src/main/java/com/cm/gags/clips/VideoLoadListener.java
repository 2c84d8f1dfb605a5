/*
 * Callback for the result of LocalVideoLoader's video query.
 */
package com.cm.gags.clips;

import java.util.List;

/**
 * 视频加载回调
 */
public interface VideoLoadListener {
    public boolean onLoaded(List<VideoInfo> videos);
    public boolean onLoadFailed();
}
