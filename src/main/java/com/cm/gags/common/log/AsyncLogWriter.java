/*
 * Moves log writing off the caller's thread: open starts one background handler thread and opens
 * the wrapped writer, and each write posts the string as a message that handleMessage later hands
 * to that writer in the order sent. open must succeed before write is called, since write uses the
 * handler made there.
 */
package com.cm.gags.common.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class AsyncLogWriter implements Handler.Callback, LogWriter {

    private final static int MSG_WHAT_ALL_LOG = 1;
    private final static int MSG_WHAT_CLOSE_THREAD = 2;

    private HandlerThread thread;
    private Handler handler;
    private LogWriter delegate;

    public AsyncLogWriter(LogWriter delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_ALL_LOG) {
            // Messages carrying a null string are dropped rather than forwarded.
            if (delegate != null && msg.obj != null) {
                delegate.write((String)msg.obj);
            }
        } else if (msg.what == MSG_WHAT_CLOSE_THREAD) {
            // do destroy thing.
            thread.quit();
        }
        return true;
    }

    @Override
    public boolean open() {
        boolean result = false;
        if (delegate != null) {
            if (thread == null) {
                thread = new HandlerThread("log_thread");
                thread.start();
                handler = new Handler(thread.getLooper(), this);
            }
            result = delegate.open();
            // If the wrapped writer fails to open, the new thread is stopped and cleared, so a
            // later open starts a fresh one.
            if (!result) {
                thread.quit();
                thread = null;
            }
        }
        return result;
    }

    @Override
    public void write(String message) {
        Message handlerMessage = Message.obtain(handler, MSG_WHAT_ALL_LOG, message);
        handler.sendMessage(handlerMessage);
    }
}
