package com.alterel.base.crash;

import android.content.Context;

/**
 * The process-wide context of the crash reporter, set by CrashReporter.init().
 */
public class CrashConfig {
    private static final CrashConfig sInstance = new CrashConfig();

    private Context mContext = null;

    public static CrashConfig getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        mContext = context;
    }

    /**
     * The package name, which names the app to the crash server; empty without a context.
     */
    public String getAppName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
