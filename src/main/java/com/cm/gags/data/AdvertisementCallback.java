/*
 * Receives the outcome of an advertisement fetch: the filtered active list, or the request's
 * error.
 */
package com.cm.gags.data;

import com.cm.gags.request.model_cn.AdvertisementModel;

import java.util.List;

public interface AdvertisementCallback {

	void onLoaded(List<AdvertisementModel> advertisements);
	
	void onError(Throwable e);
	
}
