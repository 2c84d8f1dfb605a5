/*
 * Runs third-party sign-in and sign-out through one shared instance. login3rd shows a progress
 * dialog, picks a WX, QQ or Weibo adapter by platform code and, once that adapter returns its
 * data, exchanges it with the server through LoginAuthorRequest, then builds and stores a UserInfo
 * as the current user. Success and failure paths call cleanup, which closes the dialog and drops
 * the adapter, and then notify a snapshot of the registered EventListeners. The hosting Activity
 * must forward onActivityResult here so the live adapter can finish its flow.
 */
package com.cm.gags.request.base.user;

import android.app.Activity;
import android.content.Intent;

import com.cm.gags.GGApplication;
import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.dialog.MessageDialog;
import com.cm.gags.mipush.MiPushConfigManage;
import com.cm.gags.request.base.BaseRequest.Listener;
import com.cm.gags.request.base.user.thirdcnlogin.QQLoginInterface;
import com.cm.gags.request.base.user.thirdcnlogin.WXLoginInterface;
import com.cm.gags.request.base.user.thirdcnlogin.WeiboLoginInterface;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface.ThirdLoginListener;
import com.cm.gags.request.model_cn.LoginAuthInfo;
import com.cm.gags.request.request_cn.LoginAuthorRequest;
import com.cm.gags.request.response_cn.LoginAuthorResponse;
import com.cm.gags.util.MiPushReporter;
import com.cm.gags.util.TaskScheduler;

import java.util.HashSet;

/**
 * 管理用户登录的单例类
 */
public class LoginManage {
    private static LoginManage sInstance = null;
    /**
     * Shared by login3rd, its callbacks, dismissDialog and cleanup; it is null after cleanup and
     * may be rebuilt in onSucceed.
     */
    MessageDialog mConnectionProgressDialog;
    /**
     * Adapter of the login in progress; set by login3rd, read by onActivityResult and
     * getLoginInterface, nulled by cleanup.
     */
    private ThirdLoginInterface mLoginInterface = null;
    /**
     * Platform code of the pending login, copied into the UserInfo when the server answers with
     * data.
     */
    String mCurrentLoginPlat = null;
    /**
     * Stays true until the adapter reports success or failure; the ten-second timer closes the
     * dialog only while it is still true.
     */
    boolean isWaitAuth = true;

    public interface EventListener {

        // 登录成功
        void onLoginManagerLoginSucceed(UserProperty result);

        // 登录失败
        void onLoginManagerLoginFailed(Exception e);

        //退出登录
        void onLoginManagerLogoutSucceed();

        //退出登录失败
        void onLoginManagerLogoutFailed(Exception e);

        //用户登录状态改变
        void onLoginManagerStateChanged(boolean bLoginSucc);
    }

    /**
     * Creates the instance on the first call without locking; every later call returns that same
     * object.
     */
    public static LoginManage getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManage();
        }
        return sInstance;
    }

    /**
     * Guarded by its own monitor. Notification loops over a clone, so a listener may add or remove
     * itself inside a callback without disturbing the loop.
     */
    private final HashSet<EventListener> mEventListeners = new HashSet<>();

    /**
     * 第三方登录，平台不支持时返回 false
     */
    public boolean login3rd(final Activity context, final String plat) {
        mCurrentLoginPlat = plat;
        // The dialog text depends on whether a non-empty SSO token is already stored: fetching
        // user info if so, logging in otherwise.
        if (UserPreference.getCurrentUser().hasLogin()) {
            mConnectionProgressDialog = new MessageDialog(context, false,
                    GGApplication.getApplication().getResources().getString(R.string.login_getting_userinfo));
        } else {
            mConnectionProgressDialog = new MessageDialog(context, false,
                    GGApplication.getApplication().getResources().getString(R.string.third_login_logining_tip));
        }
        mConnectionProgressDialog.show();
        isWaitAuth = true;
        // 授权超时后关闭等待框
        TaskScheduler.schedule(0, new Runnable() {
            @Override
            public void run() {
                if (isWaitAuth) {
                    dismissDialog();
                }
            }
        }, 10_000L);
        // Codes "100", "101" and "102" select WX, QQ and Weibo; any other code returns false
        // without starting an adapter.
        if ("100".equals(plat)) {
            mLoginInterface = new WXLoginInterface(context);
        } else if ("101".equals(plat)) {
            mLoginInterface = new QQLoginInterface(context);
        } else if ("102".equals(plat)) {
            mLoginInterface = new WeiboLoginInterface(context);
        } else {
            return false;
        }
        mLoginInterface.login(new ThirdLoginListener() {
            @Override
            public void onSucceed(String data) {
                isWaitAuth = false;
                // The dialog may already be null here if cleanup ran before this callback, so it
                // is rebuilt with the logging-in text.
                if (mConnectionProgressDialog == null) {
                    mConnectionProgressDialog = new MessageDialog(context, false,
                            GGApplication.getApplication().getResources().getString(R.string.third_login_logining_tip));
                }
                // Shown again because the timer or dismissLoadingDialog may have hidden it while
                // the server exchange was pending.
                mConnectionProgressDialog.show();
                LoginAuthorRequest loginAuthorRequest = LoginAuthorRequest.create(plat, data);
                loginAuthorRequest.request(new Listener<LoginAuthorResponse>() {
                    @Override
                    public void onSuccess(LoginAuthorResponse response) {
                        LoginAuthInfo loginAuthInfo = response.data;
                        // A response without data is treated as a login failure, not as success
                        // with empty fields.
                        if (loginAuthInfo != null) {
                            UserInfo.Builder builder = new UserInfo.Builder();
                            builder.setPlatform(mCurrentLoginPlat);
                            builder.setSSOToken(loginAuthInfo.getAuthToken());
                            builder.setUID(loginAuthInfo.getUserUid());
                            builder.setNickName(loginAuthInfo.getAuthName());
                            builder.setAvatar(loginAuthInfo.getAuthIcon());
                            builder.setUserSign(loginAuthInfo.getUserSign());
                            // The raw data from the third-party platform is kept beside the server
                            // token as the original token.
                            builder.setThirdOrginToken(data);
                            UserInfo userInfo = builder.build();
                            // Stored here and again inside onLoginSucceed; both write the same
                            // object.
                            UserPreference.setCurrentUser(userInfo);
                            onLoginSucceed(userInfo);
                        } else {
                            onLoginFailed(new Exception("login data is empty"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        onLoginFailed(new Exception(error));
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                isWaitAuth = false;
                onLoginFailed(e);
            }

            @Override
            public void dismissLoadingDialog() {
                dismissDialog();
            }
        });
        return true;
    }

    /**
     * Does nothing when no login is in progress, because cleanup has nulled the adapter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginInterface != null) {
            mLoginInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the user, closes the dialog, resets the no-login digg count, then gives each listener
     * the login result followed by a state change to true.
     */
    public void onLoginSucceed(UserInfo result) {
        UserPreference.setCurrentUser(result);
        cleanup();

        // 还原不登录的点赞次数
        GGSettings.resetNoLoginDiggCount();
        HashSet<EventListener> listeners;
        synchronized (mEventListeners) {
            listeners = null;
            try {
                // The copy is taken inside the lock and looped over outside it, so listener code
                // never runs while the set is locked.
                listeners = (HashSet<EventListener>) mEventListeners.clone();
            } catch (Exception e) {
            }
        }
        if (listeners != null) {
            for (EventListener l : listeners) {
                l.onLoginManagerLoginSucceed(result);
                l.onLoginManagerStateChanged(true);
            }
        }
    }

    public void onLogoutSucceed() {
        cleanup();
        // Runs before clearCurrentUser so the token reported is still that of the user who is
        // logging out.
        MiPushReporter.reportUserDevice(UserPreference.getCurrentUser().getSSOToken(), 2, MiPushConfigManage.getInstance(GGApplication
                .getApplication()).getRegId());
        UserPreference.clearCurrentUser();
        HashSet<EventListener> listeners;
        synchronized (mEventListeners) {
            listeners = null;
            try {
                listeners = (HashSet<EventListener>) mEventListeners.clone();
            } catch (Exception e) {
            }
        }
        if (listeners != null) {
            for (EventListener l : listeners) {
                l.onLoginManagerLogoutSucceed();
                l.onLoginManagerStateChanged(false);
            }
        }

    }

    /**
     * Even on failure the listeners get a state change to false after the failure callback.
     */
    public void onLogoutFailed(Exception e) {
        cleanup();
        HashSet<EventListener> listeners;
        synchronized (mEventListeners) {
            listeners = null;
            try {
                listeners = (HashSet<EventListener>) mEventListeners.clone();
            } catch (Exception er) {
            }
        }
        if (listeners != null) {
            for (EventListener l : listeners) {
                l.onLoginManagerLogoutFailed(e);
                l.onLoginManagerStateChanged(false);
            }
        }

    }

    /**
     * Closes the dialog if it is showing and drops both the dialog and the adapter, so the next
     * login starts fresh.
     */
    private void cleanup() {
        if (mConnectionProgressDialog != null && mConnectionProgressDialog.isShowing())
            mConnectionProgressDialog.dismiss();
        mLoginInterface = null;
        mConnectionProgressDialog = null;
    }

    public void logout(Activity context) {
        UserInfo userInfo = UserPreference.getCurrentUser();
        ThirdLoginInterface loginInterface = null;
        // Code "112" is also signed out through the WX adapter; any platform not listed returns
        // without notifying anyone.
        if (userInfo.getPlatform().equals("100") || "112".equals(userInfo.getPlatform())) {
            loginInterface = new WXLoginInterface(context);
        } else if (userInfo.getPlatform().equals("101")) {
            loginInterface = new QQLoginInterface(context);
        } else if (userInfo.getPlatform().equals("102")) {
            loginInterface = new WeiboLoginInterface(context);
        } else {
            return;
        }
        loginInterface.logout(new ThirdLoginListener() {
            @Override
            public void onSucceed(String data) {
                onLogoutSucceed();
            }

            @Override
            public void onFailed(Exception e) {
                onLogoutFailed(e);
            }

            @Override
            public void dismissLoadingDialog() {
                dismissDialog();
            }
        });
    }

    /**
     * Backed by a HashSet, so adding the same listener twice keeps a single entry and it is
     * notified once.
     */
    public void addEventListener(EventListener eventListener) {
        synchronized (mEventListeners) {
            try {
                mEventListeners.add(eventListener);
            } catch (Exception e) {
            }
        }
    }

    public boolean hasLogin() {
        return UserPreference.getCurrentUser().hasLogin();
    }

    /**
     * Locks both this instance and the set; add and the notifiers lock only the set.
     */
    public synchronized void removeEventListener(EventListener eventListener) {
        synchronized (mEventListeners) {
            try {
                mEventListeners.remove(eventListener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the other notifiers, a failed login sends no state change, only the failure callback.
     */
    public void onLoginFailed(Exception e) {
        cleanup();
        HashSet<EventListener> listeners;
        synchronized (mEventListeners) {
            listeners = null;
            try {
                listeners = (HashSet<EventListener>) mEventListeners.clone();
            } catch (Exception er) {
            }
        }
        if (listeners != null) {
            for (EventListener l : listeners) {
                l.onLoginManagerLoginFailed(e);
            }
        }
    }

    /**
     * Hides the dialog but keeps the reference, so onSucceed can show the same dialog again.
     */
    final void dismissDialog() {
        if (mConnectionProgressDialog != null && mConnectionProgressDialog.isShowing()) {
            mConnectionProgressDialog.dismiss();
        }
    }

    public ThirdLoginInterface getLoginInterface() {
        return mLoginInterface;
    }

}
