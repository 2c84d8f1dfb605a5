/*
 * Receives the channel list when loading finishes, from any source.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelInfo;

import java.util.List;

public interface ChannelListCallback {

    void onChannelsLoaded(List<ChannelInfo> channels);
}
