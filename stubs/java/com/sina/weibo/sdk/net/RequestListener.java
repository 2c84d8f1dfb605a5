/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.net.RequestListener (a sign-in and share service
 * that no package registry serves): what an open API request tells the app.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    /** response: the API's answer as it came. */
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
