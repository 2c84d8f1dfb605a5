package com.cmcm.support.util;

/**
 * Told whether a row could be encoded, with its table name and fields, before it is posted.
 */
public interface StatusListener {
    void onResult(boolean encoded, String table, String data);
}
