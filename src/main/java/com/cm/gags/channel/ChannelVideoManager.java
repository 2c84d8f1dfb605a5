/*
 * Loads and saves per-channel video lists through the DataPersistenceManager singleton. loadVideos
 * asks loadChannelHistory for a page of videos. It then hands the videos, paging values, date and
 * backward marker to a VideoLoadCallback through ThreadHelper.postToUiThread. saveVideos forwards
 * a list unchanged to saveChannelVideoList.
 */
package com.cm.gags.channel;

import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.common.ThreadHelper;

import java.util.List;

public class ChannelVideoManager {

	private static ChannelVideoManager instance = null;
	private static Object lock = new Object();

	/**
	 * Creates the single instance on the first call. Every call takes the lock, so concurrent
	 * first calls still produce one object.
	 */
	public static ChannelVideoManager getInstance() {
		synchronized (lock) {
			if (null == instance) {
				instance = new ChannelVideoManager();
			}
		}
		return instance;
	}

	private ChannelVideoManager () {
	}

	public void loadVideos(final String channel, int offset, int limit, final VideoLoadCallback callback) {
		DataPersistenceManager.getInstance().loadChannelHistory(channel, offset, limit, new ChannelHistoryCallback() {

			@Override
			public void onChannelHistoryLoaded(final int resultCode, final String message, final List<ChannelVideoInfo> videos, final int offset, final int limit, final String date, final String backward) {
				// The result is re-posted through ThreadHelper, so onVideosLoaded does not run on
				// the thread that delivered the history. A null callback drops the result.
				ThreadHelper.postToUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(callback != null){
							// Passes the offset and limit reported with the loaded history; these
							// shadow the method's own parameters of the same names.
							callback.onVideosLoaded(channel, videos, offset, limit, date, backward);
						}
					}
				});
			}
		});
	}

	public void saveVideos(String channel, List<ChannelVideoInfo> videos, String date, String backward, boolean forward) {
		DataPersistenceManager.getInstance().saveChannelVideoList(channel, videos, date, backward, forward);
	}

}
