/*
 * Plain stand-in for the GeTui push SDK's com.igexin.sdk.PushManager (a push service that no
 * package registry serves): it is started, and takes the receipts of messages it was started for.
 */
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

public class PushManager {

    private static final PushManager instance = new PushManager();
    private volatile boolean initialized;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    /**
     * Reports what happened to a pushed message; true when taken, which needs a started service
     * and both ids.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return initialized && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
    }
}
