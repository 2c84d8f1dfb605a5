/*
 * Drives WeChat login for the shared third-party login contract. login checks that the WeChat app
 * is installed and then sends the authorization request through WXSSOHelper. onActivityResult
 * reads the code extra from results carrying REQUEST_CODE_LOGIN and reports exactly one outcome to
 * the listener stored by login, which must have run first.
 */
package com.cm.gags.request.base.user.thirdcnlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface.ThirdLoginListener;

public class WXLoginInterface implements ThirdLoginInterface {
    /**
     * Results with any other request code are ignored by onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 2000;
    /**
     * Message of the failure sent when WeChat is missing; every other failure here carries no
     * message, so callers can single this case out.
     */
    public static final String EXCEPTION_NOT_INSTALLED = "not installed";

    private static final String TAG = WXLoginInterface.class.getSimpleName();
    private static final boolean DEBUG = true;

    private Activity mActivity;
    private ThirdLoginListener mLoginListener;
    private String mToken;

    public WXLoginInterface(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void login(ThirdLoginListener listener) {
        mLoginListener = listener;

        // Passing false suppresses the helper's toast; the caller gets the failure instead.
        if (!WXSSOHelper.isWXAppInstalled(mActivity, false)) {
            mLoginListener.onFailed(new Exception(EXCEPTION_NOT_INSTALLED));
        } else {
            WXSSOHelper.login(mActivity);
        }
    }

    @Override
    public void logout(ThirdLoginListener listener) {
        listener.onSucceed(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_LOGIN == requestCode) {
            // Stays false unless the result is RESULT_OK with a non-null intent and a non-empty
            // code, so a null intent or cancelled result ends in onFailed.
            boolean isOk = false;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    mToken = data.getStringExtra(WXSSOHelper.ACCESS_CODE);
                    if (!TextUtils.isEmpty(mToken)) {
                        isOk = true;
                        mLoginListener.onSucceed(mToken);
                    }
                }
            }

            if (!isOk) {
                mLoginListener.onFailed(new Exception());
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoginListener != null) {
            mLoginListener.dismissLoadingDialog();
        }
    }
}
