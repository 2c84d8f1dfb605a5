/*
 * Runs UploadManager's stages on the manager's HandlerThread: 4001 uploads the cover, 4002 the
 * video, 4003 sends the server report. Each stage reads owner.currentItem when the message is
 * handled, not when it was posted.
 */
package com.cm.gags.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UploadHandler extends Handler {

    final UploadManager owner;

    UploadHandler(UploadManager manager, Looper paramLooper) {
        super(paramLooper);
        owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4001:
                // 开始上传封面
                owner.uploadPicture(owner.currentItem);
                break;

            case 4002:
                // 开始上传视频
                owner.uploadVideo(owner.currentItem);
                break;

            case 4003:
                // 向服务器发送上传成功消息
                owner.reportUploadSuccess(owner.currentItem);
                break;
        }
    }
}
