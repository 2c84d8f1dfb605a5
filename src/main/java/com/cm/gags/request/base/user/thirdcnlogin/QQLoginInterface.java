/*
 * Adapts the Tencent QQ SDK to the shared third-party login contract. The constructor prepares the
 * shared Tencent instance through QQSSOHelper, and login stores the caller's listener and starts
 * the SDK flow. Results routed through onActivityResult reach mIUiListener, which stores any
 * returned credentials in the shared instance and then reports success or failure to the stored
 * listener.
 */
package com.cm.gags.request.base.user.thirdcnlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface.ThirdLoginListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginInterface implements ThirdLoginInterface {
    private Activity mActivity;
    ThirdLoginListener mLoginListener;

    /**
     * One callback serves both login and onActivityResult, so every outcome goes to whichever
     * listener login stored last.
     */
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Credentials are stored only for a non-empty JSON object; otherwise the check below
            // reads whatever the shared instance already held.
            if (o != null && (o instanceof JSONObject) && ((JSONObject) o).length() > 0) {
                QQSSOHelper.initOpenidAndToken((JSONObject) o);
            }

            if (mLoginListener != null) {
                // Success depends on the non-empty string b() of the shared instance returns after
                // any storing above, not on the response itself.
                String token = QQSSOHelper.getTencent().b();

                if (!TextUtils.isEmpty(token)) {
                    mLoginListener.onSucceed(token);
                } else {
                    mLoginListener.onFailed(new Exception());

                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mLoginListener != null) {
                mLoginListener.onFailed(new Exception());
            }
        }

        @Override
        public void onCancel() {
            if (mLoginListener != null) {
                mLoginListener.onFailed(new Exception());
            }
        }
    };

    public QQLoginInterface(Activity activity) {
        mActivity = activity;
        // Must run before login, because QQSSOHelper.login uses the shared instance without a null
        // check.
        QQSSOHelper.init(mActivity);
    }

    @Override
    public void login(ThirdLoginListener listener) {
        mLoginListener = listener;
        QQSSOHelper.login(mActivity, "all", mIUiListener);
    }

    @Override
    public void logout(ThirdLoginListener listener) {
        // Logout makes no SDK call and reports success with a null token at once.
        listener.onSucceed(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ login and API request codes carry a result for the listener
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Nothing happens until login has stored a listener.
        if (mLoginListener != null) {
            mLoginListener.dismissLoadingDialog();
        }
    }
}
