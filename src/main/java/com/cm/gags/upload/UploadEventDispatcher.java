/*
 * Static relay from UploadResultHandler to the first registered UploadListener. Each notify method
 * maps its event to a code from 101 to 105 and funnels into dispatchDetailed. UploadManager clears
 * the list before adding each stage's listener, so the first entry is the current stage's.
 */
package com.cm.gags.upload;

import java.util.ArrayList;

public class UploadEventDispatcher {

    private static ArrayList<UploadListener> listeners = new ArrayList<UploadListener>();

    public static synchronized void addListener(UploadListener listener) {
        // Duplicates are skipped by equals, so adding the same listener again keeps the order
        // unchanged.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static synchronized void clearListeners() {
        listeners.clear();
    }

    public static void notifyProgress(UploadInfo info) {
        dispatch(102, info);
    }

    public static void notifyCompleted(UploadInfo info) {
        dispatch(104, info);
    }

    public static void notifyStart(UploadInfo info) {
        dispatch(101, info);
    }

    public static void notifyError(UploadInfo info, int failureCode, int errorCode, String error) {
        dispatchDetailed(103, info, failureCode, errorCode, error);
    }

    public static void notifyCancelled(UploadInfo info) {
        dispatch(105, info);
    }

    private static void dispatch(int code, UploadInfo info) {
        // Non-error events fill the unused error slots with -1, -1 and an empty string.
        dispatchDetailed(code, info, -1, -1, "");
    }

    // Only the first registered listener receives the event
    private static void dispatchDetailed(int code, UploadInfo info, int failureCode, int errorCode, String error) {
        UploadListener listener;
        synchronized (UploadEventDispatcher.class) {
            if (listeners == null || listeners.size() <= 0)
                return;
            listener = listeners.get(0);
        }
        // The listener is called after the lock is released, so its callback may add or clear
        // listeners. Codes other than 101 to 105 fall through the switch and are ignored.
        switch (code) {
            case 102: // progress
                listener.onProgress(info);
                break;
            case 101: // start
                listener.onStart(info);
                break;
            case 104: // completed
                listener.onCompleted(info);
                break;
            case 103: // error
                listener.onError(info, failureCode, errorCode, error);
                break;
            case 105: // cancelled
                listener.onCancelled(info);
                break;
        }
    }
}
