/*
 * Stand-in for the Weibo SDK's share response handler (com.sina.weibo.sdk.api.share.e as the app
 * calls it; a share service that no package registry serves).
 */
package com.sina.weibo.sdk.api.share;

public interface e {

    void a(c response);
}
