/*
 * Plain stand-in for the Umeng push SDK's com.umeng.message.PushAgent (a push service that no
 * package registry serves): each activity tells it that the app is started, and as there is no
 * push service here, nothing follows.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
