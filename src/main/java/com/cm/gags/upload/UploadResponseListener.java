/*
 * Ends an UploadManager chain using the server's reply to the upload report. Both paths clear
 * uploading before calling back, so the callback already sees isUploading return false.
 */
package com.cm.gags.upload;

import android.util.Log;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.response_cn.UploadReponse;

import java.util.List;

class UploadResponseListener implements BaseRequest.Listener {

	final UploadManager owner;

	UploadResponseListener(UploadManager manager) {
		owner = manager;
	}

	@Override
	public void onSuccess(Object object) {
		handleResponse((UploadReponse) object);
	}

	public void handleResponse(UploadReponse response) {

		List<ChannelVideoInfo> list = response.data;
		// Success needs a non-empty data list, and only its first entry is passed on. A null or
		// empty list becomes error type 7003 with codes -1.
		if (null != list && list.size() > 0) {
			Log.i("test", "uploadRequest.onSuccess() true");
			owner.uploading = false;
			if (owner.callback != null) {
				owner.callback.onUploadSuccess(owner.currentItem, list.get(0));
			}
		} else {
			owner.uploading = false;
			if (owner.callback != null) {
				owner.callback.onUploadError(owner.currentItem, -1, -1, "上传成功后调服务端接口返回数据为空，导致上传失败", 7003);
			}
			Log.i("test", "uploadRequest.onSuccess() false");
		}

	}

	@Override
	public void onFailure(Throwable e) {
		owner.uploading = false;
		if (owner.callback != null) {
			// e.getMessage() can be null.
			owner.callback.onUploadError(owner.currentItem, -1, -1, e.getMessage(), 7003);
		}

		Log.i("test", "uploadRequest.onFailure()");

	}

}
