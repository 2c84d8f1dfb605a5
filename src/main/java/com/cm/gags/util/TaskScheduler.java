package com.cm.gags.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.cm.gags.common.ThreadHelper;

/**
 * Runs tasks on a thread chosen by key. Key 0 is the main thread; any other key (1 for file
 * writes, 6 for background work) gets its own handler thread, started on first use and kept.
 * Tasks on one key run in order, one at a time.
 */
public class TaskScheduler {
    private static final SparseArray<Handler> handlers = new SparseArray<Handler>();

    private static Handler handlerFor(int key) {
        if (key == 0) {
            return ThreadHelper.getMainHandler();
        }
        synchronized (handlers) {
            Handler handler = handlers.get(key);
            if (handler == null) {
                HandlerThread thread = new HandlerThread("TaskScheduler-" + key);
                thread.start();
                handler = new Handler(thread.getLooper());
                handlers.put(key, handler);
            }
            return handler;
        }
    }

    public static void post(int key, Runnable task) {
        handlerFor(key).post(task);
    }

    public static void postDelayed(int key, Runnable task, long delayMillis) {
        handlerFor(key).postDelayed(task, delayMillis);
    }

    /**
     * With no delay given, the task is queued like post.
     */
    public static void postDelayed(int key, Runnable task) {
        post(key, task);
    }

    public static void schedule(int key, Runnable task) {
        post(key, task);
    }

    public static void schedule(int key, Runnable task, long delayMillis) {
        postDelayed(key, task, delayMillis);
    }

    public static void execute(int key, Runnable task) {
        post(key, task);
    }

    /**
     * Drops the task if it is still waiting on that key's thread.
     */
    public static void remove(int key, Runnable task) {
        handlerFor(key).removeCallbacks(task);
    }
}
