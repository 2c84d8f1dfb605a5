/*
 * Receives the cached channel list with its lastUpdate and ttl, plus a result code.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelInfo;

import java.util.List;

public interface ChannelListCacheCallback {

    void onChannelListLoaded(int result,
                             List<ChannelInfo> channelList,
                             long lastUpdate, long ttl);
}
