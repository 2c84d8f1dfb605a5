/*
 * Pairs a HandlerThread with its Handler in two public fields.
 */
package com.cm.gags.common;

import android.os.Handler;
import android.os.HandlerThread;

class HandlerThreadHolder {
    public HandlerThread thread;
    public Handler       handler;
}
