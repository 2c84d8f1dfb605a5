/*
 * Plain public-field holder for an update check: flag, description, two download links and a
 * version code.
 */
package com.cm.gags.request.model;

public class UpdateInfo {
    /**
     * 1更新，0不更新
     */
    public int isUpdate;
    public String desc;
    public String gpUrl;
    public String url;
    public String versionCode;

}
