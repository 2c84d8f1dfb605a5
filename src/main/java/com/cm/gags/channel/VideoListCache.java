/*
 * Holds one page of cached videos, the channel's saved offset and ttl, and the last row id read.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

public class VideoListCache {
    public String offset;
    public String ttl;
    public int lastId;
    public List<ChannelVideoInfo> videos;
}
