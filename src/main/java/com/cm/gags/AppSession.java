package com.cm.gags;

/**
 * Identifies this run of the app. A value taken before a request and compared after it tells
 * whether the answer belongs to the same run.
 */
public class AppSession {
    private static final int currentSession = (int) (System.currentTimeMillis() / 1000);

    public static int getCurrentSession() {
        return currentSession;
    }
}
