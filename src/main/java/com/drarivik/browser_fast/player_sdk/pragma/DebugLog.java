package com.drarivik.browser_fast.player_sdk.pragma;

import android.util.Log;

import java.util.Locale;

/**
 * Debug logging of the player SDK.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Logs a message built with String.format.
     */
    public static void dfmt(String tag, String fmt, Object... args) {
        Log.d(tag, args.length == 0 ? fmt : String.format(Locale.US, fmt, args));
    }
}
