/*
 * Receives one upload's events from UploadEventDispatcher, each with the UploadInfo holding its
 * status and progress.
 */
package com.cm.gags.upload;

public interface UploadListener {

	public void onStart(UploadInfo uploadInfo);

	public void onProgress(UploadInfo uploadInfo);

	public void onError(UploadInfo uploadInfo, int failureCode, int errorCode, String error);

	public void onCompleted(UploadInfo uploadInfo);

	public void onCancelled(UploadInfo uploadInfo);
}
