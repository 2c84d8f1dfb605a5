package com.cmcm.support.util;

/**
 * Builds a RequestQueue.
 */
public class RequestBuilder<T> {
    private int timeout = 0;
    private Consumer<T> consumer = null;

    /**
     * Milliseconds the queue's thread waits for a new item before it ends; the next add starts a
     * new one.
     */
    public RequestBuilder<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public RequestBuilder<T> setConsumer(Consumer<T> consumer) {
        this.consumer = consumer;
        return this;
    }

    public RequestQueue<T> build() {
        return new RequestQueue<T>(timeout, consumer);
    }
}
