/*
 * Stand-in for the Kingsoft cloud storage (KS3) Android SDK's client settings (com.a.a.d.e as the
 * app calls it); the SDK is not served by a package registry.
 */
package com.a.a.d;

public class e {

    /** Milliseconds to wait for the connection. */
    public int connectTimeout = 15000;
    /** Milliseconds to wait for the storage's answer. */
    public int readTimeout = 60000;

    /** The default settings. */
    public static e a() {
        return new e();
    }
}
