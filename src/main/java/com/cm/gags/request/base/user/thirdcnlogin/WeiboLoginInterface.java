/*
 * Runs Weibo single sign-on for the shared third-party login contract. The constructor builds the
 * SDK handler from WeiboConstants, and login stores the caller's listener and starts authorization
 * with a callback. On a valid session the token is saved to settings and announced by a local
 * broadcast; the listener receives it only when no user is logged in yet, otherwise only its
 * loading dialog is dismissed. Errors and cancellation follow the same logged-in check.
 */
package com.cm.gags.request.base.user.thirdcnlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cm.gags.GGSettings;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface.ThirdLoginListener;
import com.cm.gags.util.TaskScheduler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboLoginInterface implements ThirdLoginInterface {
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    /**
     * Last parsed token, replaced on each completed authorization.
     */
    Oauth2AccessToken mAccessToken;
    ThirdLoginListener mLoginListener;
    Activity mActivity;

    public WeiboLoginInterface(Activity activity) {
        mActivity = activity;
        mAuthInfo = new AuthInfo(activity, WeiboConstants.APP_KEY, WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE);
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
    }

    /** The SSO result is delivered to this listener through {@link #onActivityResult}. */

    @Override
    public void login(final ThirdLoginListener listener) {
        mLoginListener = listener;
        mSsoHandler.a(new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                // With a user already logged in, errors only close the loading dialog instead of
                // reporting failure.
                if (UserPreference.getCurrentUser().hasLogin()) {
                    mLoginListener.dismissLoadingDialog();
                } else {
                    mLoginListener.onFailed(new Exception());
                }
            }

            @Override
            public void onComplete(Bundle values) {
                // The parsed result is used without a null check; session validity alone chooses
                // between the success path and failure.
                mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                if (mAccessToken.isSessionValid()) {
                    // The broadcast and the saved token happen for every valid session, whether or
                    // not a user is already logged in.
                    Intent intent = new Intent("action_weibo_login_success");
                    LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).sendBroadcast(intent);
                    final String token = mAccessToken.b();
                    GGSettings.setSinaWeiboToken(token);
                    if (UserPreference.getCurrentUser().hasLogin()) {
                        mLoginListener.dismissLoadingDialog();
                    } else {
                        // Delivered through TaskScheduler with zero delay rather than directly; an
                        // empty token still fails there.
                        TaskScheduler.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(token)) {
                                    mLoginListener.onSucceed(token);
                                } else {
                                    mLoginListener.onFailed(new Exception());
                                }
                            }
                        });
                    }
                } else {
                    mLoginListener.onFailed(new Exception());
                }
            }

            @Override
            public void onCancel() {
                // Cancellation follows the same rule as errors: a logged-in user only loses the
                // loading dialog.
                if (UserPreference.getCurrentUser().hasLogin()) {
                    mLoginListener.dismissLoadingDialog();
                } else {
                    mLoginListener.onFailed(new Exception());
                }
            }
        });
    }

    @Override
    public void logout(ThirdLoginListener listener) {
        // Logout makes no SDK call and reports success with a null token at once.
        listener.onSucceed(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            // Every request code is forwarded unfiltered, unlike the QQ and WeChat classes.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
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
