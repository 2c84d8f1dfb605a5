/*
 * Holds one key's advertisement list and its refresh time in seconds.
 */
package com.cm.gags.data;

import com.cm.gags.request.model_cn.AdvertisementModel;

import java.util.ArrayList;
import java.util.List;

class CacheEntry {
	
	List<AdvertisementModel> advertisements = new ArrayList<AdvertisementModel>();
	private long lastUpdated;

	public void update(final List<AdvertisementModel> advertisements) {
		this.advertisements.clear();
		if (advertisements != null) {
			this.advertisements.addAll(advertisements);
		}
		lastUpdated = System.currentTimeMillis() / 1000;
	}

	public boolean isExpired() {
		// Expires after more than 300 seconds. A never-updated entry (lastUpdated 0) counts as
		// expired, and one updated at 1000 stays fresh through 1300.
		return (System.currentTimeMillis() / 1000 - lastUpdated) > 5 * 60;
	}
	
}
