/*
 * Stand-in for the Weibo SDK's share response (com.sina.weibo.sdk.api.share.c as the app calls
 * it; a share service that no package registry serves).
 */
package com.sina.weibo.sdk.api.share;

public class c {

    /** 0 shared, 1 cancelled, 2 failed. */
    public int b;
    /** What went wrong, when it failed. */
    public String c;
}
