/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (a sign-in and share
 * service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.d.a_2;
import com.tencent.mm.sdk.d.b;

public interface IWXAPIEventHandler {

    void onReq(a_2 request);

    void onResp(b response);
}
