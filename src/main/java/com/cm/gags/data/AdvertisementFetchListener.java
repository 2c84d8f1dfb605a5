/*
 * Carries a request's result back to the cache. On success it refills the CacheEntry the request
 * was started for, then hands the caller only the ads active now. On failure it forwards the error
 * and leaves the entry untouched, so the entry stays expired and the next fetch retries.
 */
package com.cm.gags.data;

import com.cm.gags.request.base.BaseRequest.Listener;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.request.response_cn.AdvertisementResponse;

import java.util.List;

class AdvertisementFetchListener implements Listener {

	final AdvertisementCache cache;

	final CacheEntry cacheEntry;

	final AdvertisementCallback callback;

	AdvertisementFetchListener(final AdvertisementCache cache, final CacheEntry cacheEntry, final AdvertisementCallback callback) {
		this.cache = cache;
		this.cacheEntry = cacheEntry;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		handleResponse((AdvertisementResponse) data);
	}

	public void handleResponse(final AdvertisementResponse response) {
		cacheEntry.update(response.data);
		// Filters the raw response rather than the entry, so a null response list reaches the
		// callback as null even though the entry now holds an empty list.
		List<AdvertisementModel> advertisements = cache.filterActive(response.data);
		callback.onLoaded(advertisements);
	}

	@Override
	public void onFailure(Throwable error) {
		callback.onError(error);
	}

}
