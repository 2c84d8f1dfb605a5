package com.cm.gags.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Keeps which page is in front and since when. A page is named by its activity's simple class
 * name. Resume makes a page the active one; stop ends its visit, and finish logs the time spent.
 */
public class PageTracker {
    private static final String TAG = "PageTracker";
    private static String activePage;
    private static long resumedAt;

    /**
     * The context's own page when it is an activity, else the page last resumed (null if none).
     */
    public static synchronized String getActivePage(Context context) {
        if (context instanceof Activity) {
            return getPageName(context);
        }
        return activePage;
    }

    public static String getPageName(Context context) {
        return context == null ? null : context.getClass().getSimpleName();
    }

    /**
     * from and extra describe how the page was reached and may be null.
     */
    public static synchronized void onPageResume(Activity activity, String from, String extra) {
        activePage = getPageName(activity);
        resumedAt = System.currentTimeMillis();
        Log.d(TAG, "resume " + activePage + " from=" + from + " extra=" + extra);
    }

    public static void onResume(Activity activity, String from, String extra) {
        onPageResume(activity, from, extra);
    }

    /**
     * Clears the active page only if this activity is the one in front.
     */
    public static synchronized void onPageStop(Activity activity) {
        String page = getPageName(activity);
        if (page != null && page.equals(activePage)) {
            activePage = null;
        }
    }

    public static void onStop(Activity activity) {
        onPageStop(activity);
    }

    /**
     * Logs the closed page with its tag and the milliseconds since the last resume.
     */
    public static synchronized void onPageFinish(String page, String tag) {
        Log.d(TAG, "finish " + page + " tag=" + tag + " ms=" + (System.currentTimeMillis() - resumedAt));
    }
}
