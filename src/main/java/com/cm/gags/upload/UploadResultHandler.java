/*
 * Turns the events of one storage request into UploadEventDispatcher calls; KsyunStorage.upload
 * hands it to the client together with that request. Before each call it records status and timing
 * on the shared UploadInfo. The status values match the dispatcher's codes 101 to 105, and 106 is
 * set at construction.
 */
package com.cm.gags.upload;

import org.apache.http.Header;

public class UploadResultHandler extends com.a.a.d.a.b {

    private UploadInfo info;

    public UploadResultHandler(UploadInfo info) {
        this.info = info;
        // pending
        info.status = 106;
    }

    @Override
    public void a() {
        // getSpeed measures from this time, so speed counts from this call rather than from
        // construction.
        info.startTime = System.currentTimeMillis();
        // started
        info.status = 101;
        UploadEventDispatcher.notifyStart(info);
    }

    @Override
    public void a(int statusCode, Header[] headers) {
        // completed
        info.status = 104;
        UploadEventDispatcher.notifyCompleted(info);
    }

    @Override
    public void a(double progress) {
        // Stored before notifying, because listeners read progress from info.
        info.progress = progress;
        // in progress
        info.status = 102;
        UploadEventDispatcher.notifyProgress(info);
    }

    @Override
    public void b() {

    }

    @Override
    public void a(int failureCode, com.a.a.b.b errorResponse,
                  Header[] headers, String errorResponseBodyStr, Throwable throwable) {
        // error
        info.status = 103;
        UploadEventDispatcher.notifyError(info, failureCode,
                errorResponse.a(), errorResponse.b());
    }

    @Override
    public void c() {
        // cancelled
        info.status = 105;
        UploadEventDispatcher.notifyCancelled(info);
    }
}
