/*
 * Lazily creates one static Weibo share object from the application context on the first call and
 * returns that same instance afterwards. It is cached even when its boolean check returns false,
 * so later calls neither retry nor log again.
 */
package com.cm.gags.request.base.user.thirdcnshare;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.i;

public class WeiboShareHelper {
    private static final String TAG = WeiboShareHelper.class.getSimpleName();
    private static final boolean DEBUG = true;

    private static f sinaAPI = null;

    public static  f getWeiboShareAPI(Context context){
        if (sinaAPI == null) {
            sinaAPI = i.a(context.getApplicationContext(), "YOUR_WEIBO_APP_ID");
            if (!sinaAPI.a()) {
                if (DEBUG) Log.d(TAG, "fail to register sinaAPI");
            }
        }
        return sinaAPI;
    }
}
