/*
 * Holds one app-wide cached thread pool that is created when the class first loads. Tasks passed
 * to execute run on pool threads, with idle threads reused and new ones added as needed, so tasks
 * have no set order and may run at the same time.
 */
package com.cm.gags.util;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static ExecutorService executor;
    private static HandlerThread backgroundThread;

    static {
        // Runs once at class load, before any execute call can reach the pool.
        backgroundThread = new HandlerThread("BackgroundHandler", 1);
        backgroundThread.start();
        executor = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
