/*
 * Adapts a generic request listener to HotActivityCallback: success casts the payload to the
 * publish response and forwards its data array, and failure forwards the error.
 */
package com.cm.gags.data;

import com.cm.gags.request.base.BaseRequest.Listener;
import com.cm.gags.request.response_cn.HotActivityPublishGuestResponse;

class HotActivityPublishListener implements Listener {

	final HotActivityManager manager;
	final HotActivityCallback callback;
	
	HotActivityPublishListener(final HotActivityManager manager, final HotActivityCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object data) {
		// A payload of any other type throws ClassCastException here.
		handleResponse((HotActivityPublishGuestResponse) data);
	}
	
	public void handleResponse(final HotActivityPublishGuestResponse response) {
		callback.onLoaded(response.data);
	}

	@Override
	public void onFailure(Throwable error) {
		callback.onError(error);
	}

}
