/*
 * Holds one application Context in a static field; getContext returns null until setContext is
 * called.
 */
package com.cm.gags.common;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static String getTestName(){
    	return "test test";
    }
}
