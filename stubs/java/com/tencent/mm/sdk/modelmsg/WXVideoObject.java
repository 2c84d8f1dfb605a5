/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXVideoObject (a sign-in and share
 * service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject {

    public String videoUrl;
}
