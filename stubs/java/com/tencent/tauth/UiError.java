/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.UiError (sign-in and share service; not served
 * by a package registry).
 */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
