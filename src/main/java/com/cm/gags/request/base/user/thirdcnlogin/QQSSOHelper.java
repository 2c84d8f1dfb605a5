/*
 * Holds the single process-wide Tencent SDK instance used by QQLoginInterface. init must run
 * before login or initOpenidAndToken, since both use the instance without a null check.
 */
package com.cm.gags.request.base.user.thirdcnlogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class QQSSOHelper {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static Tencent mTencent;

    /**
     * Created once with the application context, so the static instance keeps no activity; later
     * calls are ignored.
     */
    public static void init(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
        }
    }

    public static Tencent getTencent() {
        return mTencent;
    }

    /**
     * All three values must be non-empty before any is set, so a partial response leaves earlier
     * credentials untouched; a missing key makes getString throw into the catch.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            // Incomplete login responses are ignored
        }
    }

    public static void login(Activity activity, String scope, IUiListener listener) {
        mTencent.login(activity, scope, listener);
    }
}
