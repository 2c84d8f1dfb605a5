/*
 * Gson model for a package's "ver" and "dl_url" fields. create returns null, after printing the
 * stack trace, when GsonObject.fromJson throws.
 */
package com.cm.gags.plugin.base;

import com.cm.gags.request.base.GsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZipPackageInfo {

    private static String package_ver = "1";


    @Expose
    @SerializedName("ver")
    public String mPageckageVer;

    @Expose
    @SerializedName("dl_url")
    public String mDownloadUrl;

    public static ZipPackageInfo create(String json){
        try {
            ZipPackageInfo info = GsonObject.fromJson(json, ZipPackageInfo.class);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
