/*
 * Plain stand-in for the QQ open SDK's com.tencent.tauth.Tencent (sign-in and share service; not
 * served by a package registry, and there is no QQ app to hand over to). Sign-in completes at once
 * with the fixed test account below; a share hands the message it was given back as shared.
 * Results reach the listener on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Tencent {

    /** The test account's open id, which the server stand-in accepts. */
    public static final String TEST_OPENID = "qq_10001";
    /** The test account's access token, which the server stand-in accepts. */
    public static final String TEST_ACCESS_TOKEN = "qq_token_10001";
    /** Seconds the test token lasts. */
    public static final String TEST_EXPIRES_IN = "7776000";

    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    /** Share results given no listener, by request code, for onActivityResultData. */
    private static final Map<Integer, JSONObject> pendingResults = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The access token of the session, null before a sign-in. */
    public String b() {
        return accessToken;
    }

    /**
     * Signs the test account in: the listener gets {"ret":0, "openid", "access_token",
     * "expires_in"}.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        try {
            final JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", TEST_OPENID);
            response.put("access_token", TEST_ACCESS_TOKEN);
            response.put("expires_in", TEST_EXPIRES_IN);
            response.put("scope", scope);
            complete(listener, response);
        } catch (Exception e) {
            error(listener, e);
        }
    }

    /** Shares params to a QQ chat. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        share(REQUEST_QQ_SHARE, params, listener);
    }

    /** Shares params to Qzone. */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        share(REQUEST_QZONE_SHARE, params, listener);
    }

    /**
     * Hands a share result that was given no listener to this one, for the share's request code
     * (10103 QQ, 10104 Qzone). False when there is none.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        JSONObject result;
        synchronized (pendingResults) {
            result = pendingResults.remove(requestCode);
        }
        if (result == null || listener == null) {
            return false;
        }
        complete(listener, result);
        return true;
    }

    /** The listener, or else the next onActivityResultData, gets {"ret":0} and every param. */
    private void share(int requestCode, Bundle params, IUiListener listener) {
        try {
            JSONObject result = new JSONObject();
            result.put("ret", 0);
            result.put("appid", appId);
            for (String key : params.keySet()) {
                Object value = params.get(key);
                result.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
            }
            if (listener != null) {
                complete(listener, result);
            } else {
                synchronized (pendingResults) {
                    pendingResults.put(requestCode, result);
                }
            }
        } catch (Exception e) {
            error(listener, e);
        }
    }

    private static void complete(final IUiListener listener, final JSONObject response) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private static void error(final IUiListener listener, final Exception e) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
