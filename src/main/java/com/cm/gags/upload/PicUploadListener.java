/*
 * Handles storage events for the cover stage of an UploadManager chain, using the manager's
 * package-private fields. Progress fills only the first 2 percent of the overall bar. Errors and
 * cancels end the chain and are reported to the manager's callback. Completion posts message 4002,
 * so the handler thread moves on to the video stage.
 */
package com.cm.gags.upload;

import android.os.Message;
import android.util.Log;

class PicUploadListener implements UploadListener {

    final UploadManager owner;

    PicUploadListener(UploadManager manager) {
        owner = manager;
    }

    @Override
    public void onStart(UploadInfo uploadinfo) {
        // 封面上传到金山云开始回调
        Log.i("test", "uploadPic.onStart() " + uploadinfo.file.getName());
    }

    @Override
    public void onProgress(UploadInfo uploadinfo) {
        // *****封面上传中回调***** //
        Log.i("test", "uploadPic.onProgress(), uploadinfo.progress=" + uploadinfo.progress + uploadinfo.file.getName());
        if (owner.callback != null) {
            // Example: progress 50 gives (int) 1.0 = 1, and progress 100 gives 2.
            owner.callback.onUploadProgress(owner.currentItem, (int) (uploadinfo.progress * 0.02), uploadinfo.getSpeed());// 封面上传进度占2%
        }
    }

    @Override
    public void onError(UploadInfo uploadinfo, int failureCode, int errorCode, String error) {
        // 封面上传出错
        Log.i("test", "uploadPic.onError() " + uploadinfo.file.getName());
        // With uploading false, the guarded cover and video steps return early; type 7001 marks
        // the cover stage.
        owner.uploading = false;
        if (owner.callback != null) {
            owner.callback.onUploadError(owner.currentItem, failureCode, errorCode, error, 7001);
        }
    }

    @Override
    public void onCompleted(UploadInfo uploadinfo) {
        // *****封面上传完成***** //
        Log.i("test", "uploadPic.onCompleted() " + uploadinfo.file.getName());
        Message msg = Message.obtain(owner.handler, 4002);
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onCancelled(UploadInfo uploadinfo) {
        // 封面上传取消
        Log.i("test", "uploadPic.onCancelled() " + uploadinfo.file.getName());
        owner.uploading = false;
        if (owner.callback != null) {
            owner.callback.onUploadCancelled(owner.currentItem);
        }
    }
}
