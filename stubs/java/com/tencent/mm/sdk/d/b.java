/*
 * Stand-in for the WeChat SDK's base response (com.tencent.mm.sdk.d.b as the app calls it; a
 * sign-in and share service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.d;

public abstract class b {

    /** 0 done, -2 cancelled by the user, -4 refused. */
    public int a;
}
