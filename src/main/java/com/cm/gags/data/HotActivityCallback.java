/*
 * Receives the guest-publish request's result array or its error.
 */
package com.cm.gags.data;

import com.cm.gags.request.model_cn.HotActivityPublishGuestModel;

public interface HotActivityCallback {

	void onLoaded(HotActivityPublishGuestModel[] data);
	
	void onError(Throwable e);
	
}
