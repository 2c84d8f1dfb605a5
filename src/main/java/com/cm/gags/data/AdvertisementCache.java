/*
 * Serves advertisements per page and slot from an in-memory map, and refetches an entry over the
 * network once it has gone stale. fetchAdvertisements finds or creates the CacheEntry for a
 * CacheKey. It then either starts an AdvertisementRequest, whose AdvertisementFetchListener stores
 * the result in that same entry, or answers the callback at once from the entry. Both paths pass
 * the list through filterActive before the caller sees it.
 */
package com.cm.gags.data;

import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.request.request_cn.AdvertisementRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AdvertisementCache {

	private static AdvertisementCache instance = new AdvertisementCache();
	
	public static AdvertisementCache getInstance() {
		return AdvertisementCache.instance;
	}
	
	private HashMap<CacheKey, CacheEntry> cache = new HashMap<CacheKey, CacheEntry>();
	
	public void fetchAdvertisements(final String pageId, final String slotId, final AdvertisementCallback callback) {
		CacheKey key = new CacheKey(pageId, slotId);
		CacheEntry cacheEntry = cache.get(key);
		if (cacheEntry == null) {
			// A new entry has lastUpdated 0, so isExpired is true and the first call for a key
			// always fetches.
			cacheEntry = new CacheEntry();
			cache.put(key, cacheEntry);
		}

		if (cacheEntry.isExpired()) {
			AdvertisementRequest request = new AdvertisementRequest(pageId, slotId);
			request.request(new AdvertisementFetchListener(this, cacheEntry, callback));
		} else {
			callback.onLoaded(filterActive(cacheEntry.advertisements));
		}
	}
	
	final List<AdvertisementModel> filterActive(List<AdvertisementModel> advertisements) {
		List<AdvertisementModel> activedAds;
		if (advertisements == null) {
			activedAds = null;
		} else {
			long currentTime = System.currentTimeMillis() / 1000;
			activedAds = new Vector<AdvertisementModel>();
			for (AdvertisementModel advertisement : advertisements) {
				// Times are compared in seconds, with begin inclusive and end exclusive: begin 100
				// and end 200 keeps an ad from second 100 through 199.
				if (currentTime >= advertisement.getBeginTime() && currentTime < advertisement.getEndTime()) {
					activedAds.add(advertisement);
				}
			}
		}
		return activedAds;
	}
	
}
