/*
 * Sends each log string to Android logcat at info level; open always succeeds, needing no setup.
 */
package com.cm.gags.common.log;

import android.util.Log;

public class LogcatWriter implements LogWriter {

    @Override
    public boolean open() {
        return true;
    }

    @Override
    public void write(String message) {
        Log.i("business_sdk_log", message);
    }
}
