/*
 * Holds the channel list loaded from CacheDbHelper, with its saved last-update time, ttl and
 * source helper.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelInfo;

import java.util.List;

public class ChannelListCache {
    final CacheDbHelper dbHelper;

    public ChannelListCache(CacheDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public List<ChannelInfo> channels;
    public long lastUpdate;
    public long ttl;
}
