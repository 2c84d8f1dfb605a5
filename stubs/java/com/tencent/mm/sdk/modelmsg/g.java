/*
 * Stand-in for the WeChat SDK's sign-in response (com.tencent.mm.sdk.modelmsg.g as the app calls
 * it; a sign-in and share service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.d.b;

public class g extends b {

    /** The authorization code that the app's server trades for the account. */
    public String e;
}
