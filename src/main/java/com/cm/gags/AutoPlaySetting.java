package com.cm.gags;

import android.content.Context;

/**
 * The auto-play switch of MainActivity's drawer: whether list videos start by themselves. Kept in
 * the app's preferences; on until the user turns it off.
 */
public class AutoPlaySetting {
    private static final String PREFS_NAME = "gg_auto_play";
    private static final String KEY_AUTO_PLAY = "auto_play";

    public static boolean get() {
        return GGApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTO_PLAY, true);
    }

    public static void set(boolean autoPlay) {
        GGApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AUTO_PLAY, autoPlay).apply();
    }
}
