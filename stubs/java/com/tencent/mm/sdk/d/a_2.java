/*
 * Stand-in for the WeChat SDK's base request (com.tencent.mm.sdk.d.a_2 as the app calls it; a
 * sign-in and share service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.d;

public abstract class a_2 {

    /** Names this request in its response. */
    public String a;
    /** The app id the request is made for. */
    public String b_3;

    /** The kind of request: 1 sign-in, 2 share. */
    public abstract int a();
}
