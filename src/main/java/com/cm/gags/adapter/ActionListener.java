/*
 * Callback with no arguments, run when an action happens.
 */
package com.cm.gags.adapter;

public interface ActionListener {
    void onAction();
}
