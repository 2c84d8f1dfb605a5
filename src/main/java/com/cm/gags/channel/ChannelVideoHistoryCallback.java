/*
 * Receives one page of cached video watch history with a result code, counts, offset and ttl.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

public interface ChannelVideoHistoryCallback {

    void onChannelVideoHistoryLoaded(int result,
                                     List<ChannelVideoInfo> videos,
                                     int count, int size, String offset, String ttl);
}
