/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener (a sign-in and share
 * service that no package registry serves).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /** values: "uid", "access_token" and "expires_in" (seconds). */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
