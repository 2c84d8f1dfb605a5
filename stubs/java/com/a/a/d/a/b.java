/*
 * Stand-in for the Kingsoft cloud storage (KS3) Android SDK's put-object callbacks (com.a.a.d.a.b
 * as the app calls it); the SDK is not served by a package registry. The client calls them on the
 * main thread.
 */
package com.a.a.d.a;

import org.apache.http.Header;

public abstract class b {

    /** The upload starts. */
    public abstract void a();

    /** progress: percent of the file sent, 0 to 100. */
    public abstract void a(double progress);

    /** The storage took the object. */
    public abstract void a(int statusCode, Header[] headers);

    /**
     * The upload failed: failureCode is the HTTP status (0 without an answer), body the
     * storage's answer and throwable the local failure, each null when there is none.
     */
    public abstract void a(int failureCode, com.a.a.b.b error, Header[] headers, String body,
            Throwable throwable);

    /** The upload is over, after success or failure. */
    public abstract void b();

    /** The upload was cancelled. */
    public abstract void c();
}
