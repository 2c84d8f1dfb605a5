package com.cm.gags.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.apk.channel.reader.ChannelReader;

/**
 * Resolves the install channel once per process. Order: stored referrer, then stored channel, then
 * the channel read from the APK, else "official".
 */
public class ChannelUtil {
    private static volatile boolean  initialized = false;
    private static String   channel = "";

    public static String getChannel(Context context) {
        if (!initialized) {
            synchronized (ChannelUtil.class) {
                if (!initialized) {
                    initChannel(context);
                }
            }
        }
        return channel;
    }

    /**
     * Stores the channel an install referrer names. getChannel resolves again on its next call,
     * so the referrer takes precedence from then on; null removes a stored referrer.
     */
    public static void setReferrerChannel(Context context, String referrer) {
        getPrefs(context).edit().putString("referrer", referrer).apply();
        initialized = false;
    }

    public static String getFirstInstallTime(Context context) {
        // Stored as epoch seconds in a string. Returns "0" if nothing was ever saved.
        return getPrefs(context).getString("first_install_time", "0");
    }

    public static void saveFirstInstallTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("first_install_time", "" + System.currentTimeMillis() / 1000L);
        editor.apply();
    }

    private static void saveChannel(SharedPreferences prefs, String channel) {
        ChannelUtil.channel = channel == null ? "" : channel;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("channel", channel);
        editor.apply();
    }

    private static SharedPreferences loadChannelPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("channel", Context.MODE_PRIVATE);

        // if attributed channel exists, use it first.
        channel = prefs.getString("referrer", "");
        if (TextUtils.isEmpty(channel)) {
            channel = prefs.getString("channel", "");
        }
        return prefs;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("channel", Context.MODE_PRIVATE);
    }

    private static void initChannel(Context context) {
        // The flag is set after loading, even when it fails, so an exception during loading is
        // not retried on later calls.
        try {
            SharedPreferences prefs = loadChannelPrefs(context);
            // The channel and first-install time are written only when nothing was stored yet. Later
            // launches keep the original install time.
            if (TextUtils.isEmpty(channel)) {
                channel = ChannelReader.readChannel(context);
                if (TextUtils.isEmpty(channel)) {
                    channel = "official";
                }
                saveChannel(prefs, channel);
                saveFirstInstallTime(context);
            }
        } finally {
            initialized = true;
        }
    }
}
