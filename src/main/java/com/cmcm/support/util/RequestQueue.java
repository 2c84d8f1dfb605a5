package com.cmcm.support.util;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Hands the added items, in order, to the consumer on one background thread. The thread ends when
 * no item comes within the timeout, and add starts it again.
 */
public class RequestQueue<T> {
    private static final String TAG = "support";

    private final LinkedBlockingQueue<T> items = new LinkedBlockingQueue<T>();
    private final int timeout;
    private final Consumer<T> consumer;
    private Thread worker = null;

    RequestQueue(int timeout, Consumer<T> consumer) {
        this.timeout = timeout;
        this.consumer = consumer;
    }

    public synchronized void add(T item) {
        items.offer(item);
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            }, "support-queue");
            worker.start();
        }
    }

    private void drain() {
        while (true) {
            T item = null;
            try {
                item = items.poll(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // ends like a timeout, unless items are waiting
            }
            if (item == null) {
                synchronized (this) {
                    if (items.isEmpty()) {
                        worker = null;
                        return;
                    }
                }
                continue;
            }
            try {
                if (consumer != null) {
                    consumer.accept(item);
                }
            } catch (RuntimeException e) {
                // one bad item does not stop the ones behind it
                Log.w(TAG, "queue item failed", e);
            }
        }
    }
}
