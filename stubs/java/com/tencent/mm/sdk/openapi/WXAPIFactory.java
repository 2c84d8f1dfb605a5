/*
 * Plain stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the API it makes
 * (a sign-in and share service that no package registry serves under this package, and there is no
 * WeChat app to hand over to). It acts as an installed WeChat: a sign-in request is answered at
 * once with the fixed test account's code, by starting the app's own .wxapi.WXEntryActivity with
 * the response as WeChat would; a share request is answered the same way, as shared, with a share
 * response (which carries no code).
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.d.a_2;
import com.tencent.mm.sdk.d.b;
import com.tencent.mm.sdk.modelmsg.f;
import com.tencent.mm.sdk.modelmsg.g;
import com.tencent.mm.sdk.modelmsg.i;

public class WXAPIFactory {

    /** The test account's authorization code, which the server stand-in accepts. */
    public static final String TEST_CODE = "wx_code_10001";
    /** The first API level with timeline sharing. */
    private static final int SUPPORTED_API = 0x21020001;

    private static final String EXTRA_COMMAND = "wxapi_command";
    private static final String EXTRA_ERROR_CODE = "wxapi_errcode";
    private static final String EXTRA_CODE = "wxapi_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }

        @Override
        public boolean sendReq(a_2 request) {
            if (registeredAppId == null || request == null) {
                return false;
            }
            if (request instanceof f) {
                return answer(request.a(), TEST_CODE);
            }
            if (request instanceof i) {
                return ((i) request).c != null && answer(request.a(), null);
            }
            return true;
        }

        /**
         * Starts the app's WXEntryActivity with a done response to a request of the given kind:
         * a sign-in one carries the test account's code.
         */
        private boolean answer(int command, String code) {
            ComponentName entry = entryActivity();
            if (entry == null) {
                Log.w("WXAPI", "no .wxapi.WXEntryActivity in the manifest");
                return false;
            }
            Intent intent = new Intent().setComponent(entry)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_COMMAND, command)
                    .putExtra(EXTRA_ERROR_CODE, 0)
                    .putExtra(EXTRA_CODE, code);
            context.startActivity(intent);
            return true;
        }

        private ComponentName entryActivity() {
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                if (activities != null) {
                    for (ActivityInfo activity : activities) {
                        if (activity.name.endsWith(".wxapi.WXEntryActivity")) {
                            return new ComponentName(context.getPackageName(), activity.name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("WXAPI", e);
            }
            return null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
            b response;
            if (command == 1) {
                g signIn = new g();
                signIn.e = intent.getStringExtra(EXTRA_CODE);
                response = signIn;
            } else if (command == 2) {
                response = new ShareResponse();
            } else {
                return false;
            }
            response.a = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            handler.onResp(response);
            return true;
        }
    }

    /** WeChat's answer to a share request. */
    private static class ShareResponse extends b {
    }
}
