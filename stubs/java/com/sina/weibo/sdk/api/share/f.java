/*
 * Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk.api.share.f as the app calls it; a
 * share service that no package registry serves).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface f {

    /** Registers the app key; false without one. */
    boolean a();

    /** Hands the share response an intent carries to handler; false when it carries none. */
    boolean a(Intent intent, e handler);
}
