package com.cm.gags.request.base.user.thirdlogin;

import android.content.Intent;

public interface ThirdLoginInterface {

    /**
     * 进行第三方平台登录
     * @param loginEventListener
     */
    void login(ThirdLoginListener loginEventListener);

    /**
     * 登出
     * @param loginEventListener
     */
    void logout(ThirdLoginListener loginEventListener);

    /**
     * 关闭dialog
     */
    void dismissLoadingDialog();

    /**
     * 响应用户返回数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Passed to login and logout; a result arrives either as a String through onSucceed or as an
     * Exception through onFailed.
     */
    interface ThirdLoginListener {

        void onSucceed(String result);

        void onFailed(Exception e);

        void dismissLoadingDialog();

    }
}
