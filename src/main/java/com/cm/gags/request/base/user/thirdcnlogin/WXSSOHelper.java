/*
 * Wraps the WeChat SDK: a lazily created process-wide IWXAPI registered with APP_ID, an install
 * check and the login request. isWXAppInstalled and login both go through getWXAPI, so whichever
 * runs first creates the API.
 */
package com.cm.gags.request.base.user.thirdcnlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.R;
import com.tencent.mm.sdk.modelmsg.f;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WXSSOHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String ACCESS_CODE = "code";
    private static final String ACCESS_SCOPE = "snsapi_userinfo";

    private static final String TAG = WXSSOHelper.class.getSimpleName();
    private static final boolean DEBUG = true;

    private static IWXAPI sApi = null;

    /**
     * Built from the application context; a failed registration is only logged, the API is still
     * kept and returned, and registration is not retried later.
     */
    public static IWXAPI getWXAPI(Context context) {
        if (sApi == null) {
            sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
            if (!sApi.registerApp(APP_ID)) {
                if (DEBUG) {
                    Log.d(TAG, "fail to register wxapi");
                }
            }
        }
        return sApi;
    }

    /**
     * Returns false when WeChat is absent; the toast appears only when toast is true and takes its
     * text from the application instance, not from context.
     */
    public static boolean isWXAppInstalled(Context context, boolean toast) {
        boolean isInstalled = false;
        if (getWXAPI(context) != null) {
            if (getWXAPI(context).isWXAppInstalled()) {
                isInstalled = true;
            } else {
                if (!isInstalled && toast) {
                    Toast.makeText(context, GGApplication.getInstance().getString(R.string.third_login_wechat_not_installed), Toast.LENGTH_SHORT).show();
                }
            }
        }

        return isInstalled;
    }

    public static void login(Activity activity) {
        // Each request gets a fresh random UUID as its state; it is not stored here.
        String state = UUID.randomUUID().toString();
        f req = new f();
        req.c = ACCESS_SCOPE;
        req.d = state;
        req.b_3 = APP_ID;

        getWXAPI(activity).sendReq(req);
    }
}
