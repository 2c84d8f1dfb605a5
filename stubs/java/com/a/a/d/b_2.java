/*
 * Stand-in for the Kingsoft cloud storage (KS3) Android SDK's signing callback (com.a.a.d.b_2 as
 * the app calls it); the SDK is not served by a package registry.
 */
package com.a.a.d;

public interface b_2 {

    /**
     * Returns the Authorization header for a request with these parts, called off the main
     * thread: the HTTP method, content type, date, content MD5, resource ("/bucket/key") and the
     * x-kss- headers, one "name:value" a line.
     */
    String a(String httpMethod, String contentType, String date, String contentMd5, String resource,
            String kssHeaders);
}
