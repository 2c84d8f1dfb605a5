/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (a sign-in and share service that
 * no package registry serves): what the app signs in as.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
