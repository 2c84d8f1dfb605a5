package com.cmcm.support.util;

/**
 * Takes the items of a RequestQueue, one at a time, on the queue's thread.
 */
public interface Consumer<T> {
    void accept(T item);
}
