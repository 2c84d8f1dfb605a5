/*
 * Plain stand-in for the Weibo SDK's share API factory (com.sina.weibo.sdk.api.share.i as the app
 * calls it; a share service that no package registry serves). The API it makes reads a share
 * response from the extras "weibo_errcode" (int) and "weibo_errmsg" of the intent that brings it.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class i {

    private static final String EXTRA_ERROR_CODE = "weibo_errcode";
    private static final String EXTRA_ERROR_MESSAGE = "weibo_errmsg";

    public static f a(Context context, final String appKey) {
        return new f() {
            @Override
            public boolean a() {
                return !TextUtils.isEmpty(appKey);
            }

            @Override
            public boolean a(Intent intent, e handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE) || handler == null) {
                    return false;
                }
                c response = new c();
                response.b = intent.getIntExtra(EXTRA_ERROR_CODE, 2);
                response.c = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                handler.a(response);
                return true;
            }
        };
    }
}
