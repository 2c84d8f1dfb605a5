/*
 * Process-wide singleton that sends one file to a fixed bucket, under a key built from the hashed
 * file name. upload builds a request, adds the PublicRead setting for pictures only, and hands it
 * to a newly built client with an UploadResultHandler that feeds UploadEventDispatcher.
 * addListener and clearListeners only forward to that dispatcher. kssSign is shared state:
 * TokenCallback writes it and TokenProvider returns it to the client.
 */
package com.cm.gags.upload;

import com.cm.gags.GGApplication;
import com.cm.gags.common.hash.Sha1Hasher;

public class KsyunStorage {

    private static KsyunStorage instance = null;
    String kssSign;

    private KsyunStorage() {
    }

    public static KsyunStorage getInstance() {
        if (instance == null) {
            instance = new KsyunStorage();
        }

        return instance;
    }

    public com.a.a.d.d createClient() {
        com.a.a.d.d client = new com.a.a.d.d(new TokenProvider(this), GGApplication.getContext());
        client.a(com.a.a.d.e.a());
        client.a("ks3-cn-beijing.ksyun.com");
        return client;
    }

    public void upload(UploadInfo uploadInfo, String key, boolean isPicture) {
        com.a.a.d.b.c request = new com.a.a.d.b.c(getBucket(), key, uploadInfo.file);
        if (isPicture) {
            request.a(com.a.a.c.a.c.PublicRead);
        }
        createClient().a(request, new UploadResultHandler(uploadInfo));
    }

    public void addListener(UploadListener listener) {
        UploadEventDispatcher.addListener(listener);
    }

    public void clearListeners() {
        UploadEventDispatcher.clearListeners();
    }

    public String getBucket() {
        return "cmshortvideo";
    }

    /**
     * The key depends only on the file name, not its folder or contents, so same-named files share
     * one key.
     */
    public String getPicKey(UploadInfo uploadInfo) {
        return "UGC/pic/" + Sha1Hasher.sha1Hex(uploadInfo.file.getName()) + ".jpg";
    }

    public String getVideoKey(UploadInfo uploadInfo) {
        return "UGC/video/" + Sha1Hasher.sha1Hex(uploadInfo.file.getName()) + ".mp4";
    }
}
