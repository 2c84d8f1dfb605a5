/*
 * Receives one loaded page of channel videos with its paging values, date and backward marker.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

public interface VideoLoadCallback {

	public void onVideosLoaded(String channel, List<ChannelVideoInfo> videos, int offset, int limit,
			String date, String backward);

}
