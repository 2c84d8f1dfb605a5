/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (a sign-in and share
 * service that no package registry serves under this package).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    /** The thumbnail, as image file bytes. */
    public byte[] thumbData;
    /** A WXVideoObject or WXWebpageObject. */
    public Object mediaObject;
}
