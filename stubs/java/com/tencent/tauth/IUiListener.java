/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (sign-in and share service; not
 * served by a package registry): what a QQ sign-in or share tells the app.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** Done; response is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
