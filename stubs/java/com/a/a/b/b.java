/*
 * Stand-in for the Kingsoft cloud storage (KS3) Android SDK's error of a failed request
 * (com.a.a.b.b as the app calls it); the SDK is not served by a package registry.
 */
package com.a.a.b;

public class b {

    private final int code;
    private final String message;

    public b(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The HTTP status of the failed request, or 0 when no answer came. */
    public int a() {
        return code;
    }

    /** What went wrong: the storage's error message, or the failure's own. */
    public String b() {
        return message;
    }
}
