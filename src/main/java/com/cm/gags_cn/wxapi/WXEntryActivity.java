/*
 * Receives WeChat callbacks and turns them into a sign-in result. The activity gets an API from
 * WXSSOHelper and passes each incoming intent to it with itself as handler, which then calls onReq
 * or onResp. onResp builds a result code, an intent carrying any returned code and a message. It
 * hands the code and intent to the current login interface when that is a WXLoginInterface, and
 * otherwise shows the message as a toast. The activity finishes after a response and on every
 * resume, so it never stays on screen.
 */
package com.cm.gags_cn.wxapi;

import com.cm.gags.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.thirdcnlogin.WXLoginInterface;
import com.cm.gags.request.base.user.thirdcnlogin.WXSSOHelper;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;
import com.tencent.mm.sdk.d.a_2;
import com.tencent.mm.sdk.d.b;
import com.tencent.mm.sdk.modelmsg.g;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String logTag = "WXEntryActivity";
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "-->onCreate: " + this);

        Intent intent = getIntent();

        wxApi = WXSSOHelper.getWXAPI(this);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the reused activity handles the
        // latest callback rather than the one that created it.
        setIntent(intent);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing on every resume closes the activity even when no response arrived, because
        // handleIntent has already run in onCreate or onNewIntent by then.
        finish();
    }

    @Override
    public void onReq(a_2 baseReq) {
        baseReq.a();
    }

    @Override
    public void onResp(b baseResp) {
        if (baseResp != null) {
            Log.d(logTag, "errCode: " + baseResp.a + "");

            // resultCode stays 0 and data stays null unless case 0 yields a non-empty code; any
            // value not listed in the switch also leaves msg null.
            int resultCode = 0;
            String msg = null;
            Intent data = null;

            switch (baseResp.a) {
                case -4: {
                    msg = GGApplication.getContext().getString(R.string.wx_auth_denied);
                    break;
                }
                case -2: {
                    msg = GGApplication.getContext().getString(R.string.wx_auth_cancelled);
                    break;
                }
                case 0: {
                    // Only a sign-in response (g) carries a code; WeChat answers a share here too.
                    String wxCode = baseResp instanceof g ? ((g) baseResp).e : null;
                    msg = GGApplication.getContext().getString(R.string.wx_auth_done);

                    Log.d(logTag, "wxCode: " + wxCode);

                    if (!TextUtils.isEmpty(wxCode)) {
                        resultCode = Activity.RESULT_OK;
                        data = new Intent();
                        data.putExtra("code", wxCode);
                    }
                    break;
                }
            }
            ThirdLoginInterface loginInterface = LoginManage.getInstance().getLoginInterface();
            Log.d(logTag, "loginInterface: " + loginInterface);
            Log.i("trace","onResp: loginInterface = null"+ (loginInterface == null));
            if (loginInterface != null && loginInterface instanceof WXLoginInterface) {
                loginInterface.onActivityResult(2000, resultCode, data);
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
            //WXEntryActivity只处理返回value,无论微信授权成功还是失败,都需要结束,然后返回处理结果
            finish();
        }
    }
}
