/*
 * Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk.modelmsg.i as the app calls it;
 * a sign-in and share service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.d.a_2;

public class i extends a_2 {

    /** What is shared. */
    public WXMediaMessage c;
    /** Where to: 0 a chat, 1 the timeline. */
    public int d;

    @Override
    public int a() {
        return 2;
    }
}
