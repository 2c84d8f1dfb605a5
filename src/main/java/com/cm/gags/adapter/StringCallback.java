package com.cm.gags.adapter;

/**
 * Callback that hands one string result back to its caller.
 */
public interface StringCallback {
    void onResult(String para);
}
