/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (a sign-in and share
 * service that no package registry serves): the token a sign-in gives.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String token;
    /** When the token stops, in milliseconds since the epoch; 0 when unknown. */
    private final long expiresTime;

    private Oauth2AccessToken(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /** Reads "access_token" and "expires_in" (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        long expiresTime = 0;
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000L;
        } catch (Exception e) {
            // No usable expiry: the session is not valid.
        }
        return new Oauth2AccessToken(values.getString("access_token"), expiresTime);
    }

    /** A token that has not expired yet. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    /** The access token. */
    public String b() {
        return token;
    }
}
