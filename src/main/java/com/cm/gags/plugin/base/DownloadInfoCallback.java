/*
 * Receives download progress, success and errors, each keyed by download id.
 */
package com.cm.gags.plugin.base;

public interface DownloadInfoCallback {
    void DownloadSucess(int id);

    void Progress(int id,int soFar, int total);

    void error(int id,Throwable throwable);
}
