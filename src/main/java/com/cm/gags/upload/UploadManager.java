/*
 * Drives a video post as three stages on one background HandlerThread: cover upload, video upload,
 * then a server report with both keys. startUpload posts 4001, and each stage's listener posts the
 * next code on completion. UploadResponseListener ends the chain. The listeners read and update
 * currentItem, uploading and callback directly.
 */
package com.cm.gags.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.cm.gags.clips.VideoInfo;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.request_cn.UploadRequest;

import java.io.File;

public class UploadManager {
    private static UploadManager instance = null;
    /**
     * The item the chain is working on; the handler and the listeners read it when they run.
     */
    VideoInfo currentItem;
    Handler handler = null;
    /**
     * Set by startUpload and cleared by an error, a cancel, the server reply or removal; the
     * upload steps run only while it is true.
     */
    boolean uploading = false;
    UploadCallback callback = null;
    private HandlerThread handlerThread;

    private UploadManager() {
        // The thread is started first because getLooper returns null for a thread that is not
        // running.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("uploadfounction");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new UploadHandler(this, handlerThread.getLooper());
        }
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }

        return instance;
    }

    public void startUpload(VideoInfo item) {
        currentItem = item;
        uploading = true;
        // startUpload never checks for a running upload. The cover step is posted before
        // onUploadStart, so it may already be running when the callback fires.
        Message msg = Message.obtain(handler, 4001);
        handler.sendMessage(msg);
        if (callback != null) {
            callback.onUploadStart(currentItem);
        }
    }

    public void resume() {
        if (currentItem != null) {
            uploading = true;
            // Restarts the whole chain from the cover stage, whatever stage it had reached.
            startUpload(currentItem);
        }
    }

    /**
     * Drops the current upload: steps not yet run are removed, and the storage client's later
     * events reach no listener, so the chain stops here and resume has nothing to restart.
     */
    public synchronized void removeCurrentUploadTask() {
        handler.removeMessages(4001);
        handler.removeMessages(4002);
        handler.removeMessages(4003);
        KsyunStorage.getInstance().clearListeners();
        currentItem = null;
        uploading = false;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void uploadPicture(VideoInfo videoInfo) {
        Log.i("test", "开始封面上传");
        synchronized (this) {
            // Drops the step if the upload was stopped or a different item, compared by reference,
            // is current.
            if (!uploading || videoInfo != currentItem) {
                return;
            }
            // The dispatcher delivers only to the first listener, so the previous stage's listener
            // must go or it would get this stage's events.
            KsyunStorage.getInstance().clearListeners();
            PicUploadListener picUploadListener = new PicUploadListener(this);
            KsyunStorage.getInstance().addListener(picUploadListener);
        }
        UploadInfo info = new UploadInfo(new File(videoInfo.tempPath));
        KsyunStorage.getInstance().upload(info, KsyunStorage.getInstance().getPicKey(info), true);
    }

    public void uploadVideo(VideoInfo videoInfo) {
        Log.i("test", "开始视频上传");
        synchronized (this) {
            if (!uploading || videoInfo != currentItem) {
                return;
            }
            KsyunStorage.getInstance().clearListeners();
            VideoUploadListener listener = new VideoUploadListener(this);
            KsyunStorage.getInstance().addListener(listener);
        }
        UploadInfo info = new UploadInfo(new File(videoInfo.thumbPath));
        KsyunStorage.getInstance().upload(info, KsyunStorage.getInstance().getVideoKey(info), false);
    }

    public void reportUploadSuccess(VideoInfo videoInfo) {
        Log.i("test", "封面和视频上传成功后的服务端调用");
        UploadInfo info = new UploadInfo(new File(videoInfo.thumbPath));

        // Keys are recomputed from the same path fields the upload steps used, so changing one
        // side's field would report a key that was never uploaded.
        String videoKey = KsyunStorage.getInstance().getVideoKey(info);
        String filePic = videoInfo.outputPath;
        // Integer division: a flag of 15500 becomes "15".
        String mUpLoadLengthInset = String.valueOf(videoInfo.flag / 1000);
        String videoSize = String.valueOf(info.file.length());

        UploadInfo uploadInfo = new UploadInfo(new File(videoInfo.tempPath));
        String filePicKey = KsyunStorage.getInstance().getPicKey(uploadInfo);

        String userName = UserPreference.getCurrentUser().getNickName();
        String userIcon = UserPreference.getCurrentUser().getAvatar();
        UploadRequest request = new UploadRequest(videoKey, filePic, mUpLoadLengthInset, videoSize, filePicKey, userName, userIcon);
        // UploadResponseListener clears uploading and reports success, or error type 7003.
        request.request(new UploadResponseListener(this));
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

}
