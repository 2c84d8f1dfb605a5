/*
 * Handles storage events for the video stage of an UploadManager chain, the stage after the cover.
 * Progress fills the 2 to 98 percent band of the overall bar. Errors and cancels end the chain.
 * Completion posts message 4003, so the handler thread sends the server report.
 */
package com.cm.gags.upload;

import android.os.Message;
import android.util.Log;

class VideoUploadListener implements UploadListener {

	final UploadManager owner;

	VideoUploadListener(UploadManager manager) {
		owner = manager;
	}

	@Override
	public void onStart(UploadInfo uploadinfo) {
		// 视频上传开始
		Log.i("test", "uploadVideo.onStart() " + uploadinfo.file.getName());
	}

	@Override
	public void onProgress(UploadInfo uploadinfo) {
		// *****视频上传中回调***** //
		Log.i("test", "uploadVideo.onProgress(), uploadinfo.progress=" + uploadinfo.progress + uploadinfo.file.getName());
		if (owner.callback != null) {
			// Example: progress 0 gives 2, progress 50 gives 2 + 48 = 50, and progress 100 gives
			// 98.
			owner.callback.onUploadProgress(owner.currentItem, 2 + (int) (uploadinfo.progress * 0.96), uploadinfo.getSpeed());// 视频上传进度占96%
		}
	}

	@Override
	public void onError(UploadInfo uploadinfo, int failureCode, int errorCode, String error) {
		// 视频上传出错
		Log.i("test", "uploadVideo.onError() " + uploadinfo.file.getName());
		// Type 7002 marks the video stage.
		owner.uploading = false;
		if (owner.callback != null) {
			owner.callback.onUploadError(owner.currentItem, failureCode, errorCode, error, 7002);
		}
	}

	@Override
	public void onCompleted(UploadInfo uploadinfo) {
		// *****视频上传完成***** //
		Log.i("test", "uploadVideo.onCompleted() " + uploadinfo.file.getName());

		// Unlike the two upload steps, reportUploadSuccess checks neither uploading nor
		// currentItem before it runs.
		Message msg = Message.obtain(owner.handler, 4003);
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onCancelled(UploadInfo uploadinfo) {
		// 视频上传取消
		Log.i("test", "uploadVideo.onCancelled() " + uploadinfo.file.getName());
		owner.uploading = false;
		if (owner.callback != null) {
			owner.callback.onUploadCancelled(owner.currentItem);
		}
	}

}
