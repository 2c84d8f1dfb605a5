/*
 * Adapts FileDownloader events to a DownloadInfoCallback. Progress, completion and error are
 * passed on with the task's download id, so one callback can tell several tasks apart. Pending,
 * block-complete, paused and warn events are ignored. With a null callback, every event is
 * dropped.
 */
package com.cm.gags.plugin.base;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

public class FileDownloadListener extends FileDownloadSampleListener {
    private DownloadInfoCallback mCallback = null;


    public FileDownloadListener(DownloadInfoCallback oCallback){
        mCallback = oCallback;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFar, int total) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFar, int total) {
        if(mCallback != null) {
            mCallback.Progress(task.getDownloadId(),soFar,total);
        }
    }

    @Override
    protected void blockComplete(BaseDownloadTask task) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if(mCallback != null) {
            mCallback.DownloadSucess(task.getDownloadId());
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFar, int total) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        if(mCallback != null) {
            mCallback.error(task.getDownloadId(),e);
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
