/*
 * Stand-in for the Kingsoft cloud storage (KS3) Android SDK's canned access lists
 * (com.a.a.c.a.c as the app calls it); the SDK is not served by a package registry.
 */
package com.a.a.c.a;

public enum c {
    /** Anyone may read the object. */
    PublicRead("public-read");

    /** The value of the x-kss-acl header. */
    public final String header;

    c(String header) {
        this.header = header;
    }
}
