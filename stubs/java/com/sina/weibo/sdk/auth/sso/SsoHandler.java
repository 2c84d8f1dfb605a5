/*
 * Plain stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (a sign-in service
 * that no package registry serves, and there is no Weibo app to hand over to). Sign-in completes
 * at once with the fixed test account below, on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /** The test account's user id, which the server stand-in accepts. */
    public static final String TEST_UID = "wb_10001";
    /** The test account's access token, which the server stand-in accepts. */
    public static final String TEST_ACCESS_TOKEN = "wb_token_10001";
    /** Seconds the test token lasts. */
    public static final String TEST_EXPIRES_IN = "7776000";

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /** Signs the test account in: listener gets uid, access_token and expires_in. */
    public void a(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", TEST_UID);
        values.putString("access_token", TEST_ACCESS_TOKEN);
        values.putString("expires_in", TEST_EXPIRES_IN);
        values.putString("scope", authInfo.scope);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** Nothing comes back through activity results here: a(listener) answers by itself. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
