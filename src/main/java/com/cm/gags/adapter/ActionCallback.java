/*
 * A callback that takes no arguments and returns nothing.
 */
package com.cm.gags.adapter;

public interface ActionCallback {
    void onCallback();
}
