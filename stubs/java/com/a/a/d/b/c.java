/*
 * Stand-in for the Kingsoft cloud storage (KS3) Android SDK's put-object request (com.a.a.d.b.c
 * as the app calls it); the SDK is not served by a package registry.
 */
package com.a.a.d.b;

import java.io.File;

public class c {

    public final String bucket;
    public final String key;
    public final File file;
    /** The access list the object gets, or null for the bucket's own. */
    public com.a.a.c.a.c acl;

    public c(String bucket, String key, File file) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    public void a(com.a.a.c.a.c acl) {
        this.acl = acl;
    }
}
