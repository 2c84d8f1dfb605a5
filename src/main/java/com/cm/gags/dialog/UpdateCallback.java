/*
 * Receives the outcome of the update dialog: cancelled or install started.
 */
package com.cm.gags.dialog;

public interface UpdateCallback {
    void onCancelled();

    void onInstalled();
}
