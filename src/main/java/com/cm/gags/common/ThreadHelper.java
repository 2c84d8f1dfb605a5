/*
 * Routes work onto Android looper threads: two lazily started background HandlerThreads indexed by
 * ThreadType ordinal, and the main looper through one cached Handler. Every main-thread helper
 * goes through getMainHandler, and isOnUiThread decides whether run-style calls execute inline or
 * post. The Callable helpers wrap work in a FutureTask and block on its get. scheduleDrain empties
 * two shared deques on the UI thread, priority entries before background ones.
 */
package com.cm.gags.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ThreadHelper {
    private static final Object mainLock = new Object();
    /**
     * When true and no handler has been created yet, getMainHandler throws instead of binding to
     * the main looper.
     */
    private static boolean uiOverrideRequired = false;
    private static Handler mainHandler = null;

    //  ============== priority / normal drain queues ======================
    static ArrayDeque<Runnable> priorityQueue = new ArrayDeque<Runnable>();
    static ArrayDeque<Runnable> backgroundQueue = new ArrayDeque<Runnable>();
    /**
     * Checked before each drain step; clearing it stops scheduleDrain at its next step and leaves
     * the remaining entries queued.
     */
    static boolean drainEnabled = true;

    // =============== thread helpers ===============================
    private static final String[] threadNames = new String[] { "thread_db","thread_file" };
    private static Object threadsLock = new Object();
    /**
     * Slots parallel threadNames; each stays null until threadFor first starts that thread.
     */
    private static HandlerThreadHolder handlerThreads[] = new HandlerThreadHolder[threadNames.length];

    // Lazily starts the named handler thread for the given index
    private static HandlerThreadHolder threadFor(int i) {
        // Not synchronized itself: callers must hold threadsLock so two threads cannot start
        // duplicate HandlerThreads for one slot.
        HandlerThreadHolder holder = handlerThreads[i];
        if (holder == null) {
            holder = new HandlerThreadHolder();
            holder.thread = new HandlerThread(threadNames[i]);
            holder.thread.start();
            // HandlerThread.getLooper waits until the just-started thread has prepared its looper
            // before returning it.
            holder.handler = new Handler( holder.thread.getLooper() );
            handlerThreads[i] = holder;
        }
        return holder;
    }

    public static void postToThread(ThreadType threadType,Runnable runnable) {
        HandlerThreadHolder holder;
        synchronized(threadsLock) {
            // The ordinal indexes both arrays, so it must be below threadNames.length (2).
            holder = threadFor( threadType.ordinal() );
        }
        // Posting happens outside the lock, because the holder is fully built before it is stored
        // in its slot.
        holder.handler.post(runnable);
    }

    public static void postToDbThread(Runnable runnable) {
        postToThread(ThreadType.THREAD_DB, runnable);
    }

    public static void postToFileThread(Runnable runnable) {
        postToThread(ThreadType.THREAD_FILE, runnable);
    }

    public static Handler getMainHandler() {
        synchronized(mainLock) {
            if (mainHandler == null) {
                if (uiOverrideRequired) {
                    throw new RuntimeException("Did not yet override the UI thread");
                } else {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            return mainHandler;
        }
    }

    public static <T> T callOnMainThread(Callable<T> r) {
        try {
            // Any exception thrown by the callable arrives as ExecutionException and is rethrown
            // unchecked here.
            return callOnMainThreadAndWait(r);
        } catch(ExecutionException e) {
            throw new RuntimeException("Error occured waiting for callable",e);
        }
    }

    public static <T> T callOnMainThreadAndWait(Callable<T> r ) throws ExecutionException {
        FutureTask<T> task = new FutureTask<T>(r);
        // On the UI thread the task runs inline, so get below returns at once; elsewhere it is
        // posted and get blocks this thread until the main looper runs it.
        runOnMainThread(task);
        try {
            return task.get();
        } catch(InterruptedException e) {
            throw new RuntimeException("Interrupted waiting for callable",e);
        }
    }

    public static <T> FutureTask<T> runOnMainThread(FutureTask<T> r ) {
        if (isOnUiThread()) {
            r.run();
        } else {
            postOnMainThread(r);
        }
        return r;
    }

    public static void runOnUiThread(Runnable r ) {
        if (isOnUiThread()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    public static <T> FutureTask<T> postOnMainThread(FutureTask<T> r ) {
        getMainHandler().post(r);
        return r;
    }

    public static void postToUiThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void cancelOnUiThread(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static void postToUiThreadDelayed(Runnable r, long delay) {
        getMainHandler().postDelayed(r, delay);
    }

    public static boolean isOnUiThread() {
        // Looper.myLooper is null on threads without a looper, which makes this false.
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    static void scheduleDrain() {
        // Called from the UI thread this runs inline, so each step recursively calls scheduleDrain
        // again until both queues are empty.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (drainEnabled) {
                    Runnable r = null;
                    // ArrayDeque is not thread-safe, so each poll locks the deque itself.
                    synchronized(priorityQueue) {
                        r = priorityQueue.pollFirst();
                    }
                    if (r != null) {
                        // Priority entries run inline, one per step; with priority [A, B] and
                        // background [C], A and B run now, then C is posted and runs on a later
                        // looper turn.
                        r.run();  // run inline
                        scheduleDrain();
                    } else {
                        synchronized(backgroundQueue) {
                            r = backgroundQueue.pollFirst();
                        }
                        if (r != null) {
                            // Background entries are posted rather than run, so they wait behind
                            // messages already queued on the main looper.
                            postToUiThread(r);
                            scheduleDrain();
                        }
                    }
                }
            }
        });
    }
}
