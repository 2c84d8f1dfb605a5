/*
 * Receives the result of loading one channel's cached video page: a result code, the channel ID,
 * the videos and the paging values.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

public interface ChannelHistoryCallback {
    void onChannelHistoryLoaded(int result,
                                String lastChannel,
                                List<ChannelVideoInfo> videos,
                                int lastId, int count, String offset, String ttl);

}
