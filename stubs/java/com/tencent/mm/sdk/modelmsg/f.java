/*
 * Stand-in for the WeChat SDK's sign-in request (com.tencent.mm.sdk.modelmsg.f as the app calls
 * it; a sign-in and share service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.d.a_2;

public class f extends a_2 {

    /** The scope asked for, such as "snsapi_userinfo". */
    public String c;
    /** Handed back unchanged with the response. */
    public String d;

    @Override
    public int a() {
        return 1;
    }
}
