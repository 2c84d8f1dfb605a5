package com.cmcm.support.request;

/**
 * Told after each post whether the collector took the holder's bytes.
 */
public interface SupportCallback {
    void onResponse(ResponseHolder holder, boolean sent);
}
