/*
 * Passes the launching intent, and any intent delivered later, to the object from
 * WeiboShareHelper.getWeiboShareAPI. Calls to a() show a toast for values 0, 1 or 2, send a
 * WECHAR_SHARE_FOR_CALLBACK broadcast for any non-null argument, and then call finish().
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.request.base.user.thirdcnshare.WeiboShareHelper;

public class WeiboShareActivity extends Activity implements com.sina.weibo.sdk.api.share.e {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiboShareHelper.getWeiboShareAPI(this).a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered while the activity is already running go down the same path as the
        // launching intent.
        WeiboShareHelper.getWeiboShareAPI(this).a(intent, this);
    }

    @Override
    public void a(com.sina.weibo.sdk.api.share.c baseResponse) {
        if (baseResponse != null) {
            // Field b selects the toast. Any other value shows no toast but still sends the
            // broadcast. The failure toast appends field c to its text.
            switch (baseResponse.b) {
                case 0:
                    Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_success), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_canceled), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.c, Toast.LENGTH_LONG).show();
                    break;
            }
            Intent i = new Intent();
            i.setAction("WECHAR_SHARE_FOR_CALLBACK");
            sendBroadcast(i);
        }
        // Runs even for a null argument, so the activity always closes after this call.
        finish();
    }
}
