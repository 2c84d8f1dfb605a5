/*
 * Defines the server base address and the update-detail endpoint path built from it.
 */
package com.cm.gags.update.request;

public class DataUpdateConst {
    public static final String URL_GETVERSION = "https://ws.cloud-config.example";
    public static final String URL_GET_UPDATE_DETAIL = URL_GETVERSION + "/api/GetCloudMsgAdv";
}
