/*
 * Declares a no-argument callback, onAction, that returns nothing.
 */
package com.cm.gags.view;

public interface ActionCallback {
    void onAction();
}
