/*
 * Forwards runnables to BackgroundExecutor's shared cached pool, so tasks may overlap.
 */
package com.cm.gags.util;

public class BackgroundTasks {
    public static void post(Runnable task) {
        BackgroundExecutor.execute(task);
    }
}
