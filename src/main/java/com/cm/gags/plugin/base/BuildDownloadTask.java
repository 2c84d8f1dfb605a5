/*
 * Creates FileDownloader library tasks for a URL, a target path and a FileDownloadListener. Build
 * only configures the task and does not call start on it. The directory, file name and folder
 * fields are not read here.
 */
package com.cm.gags.plugin.base;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

public class BuildDownloadTask{
    public static final String TAG = BuildDownloadTask.class.getSimpleName();

    private static BuildDownloadTask mInstance = null;

    public static BuildDownloadTask shareInstance() {
        if (mInstance == null) {
            mInstance = new BuildDownloadTask();
        }
        return mInstance;
    }

    protected String mFileDir = "";
    protected String mFileName = "";
    protected String mCustomFolder = "";

    public BuildDownloadTask() {
    }

    public BaseDownloadTask Build(String strUrl, String strPath, FileDownloadListener oDownloadListener){
        return new FileDownloader().getImpl().create(strUrl).setPath(strPath).setListener(oDownloadListener);
    }
}
