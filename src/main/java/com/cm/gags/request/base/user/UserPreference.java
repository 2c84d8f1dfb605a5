package com.cm.gags.request.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.gags.GGApplication;

import org.json.JSONObject;

/**
 * Keeps the logged-in user in its own SharedPreferences file, as the JSON of UserInfo.toJson().
 * With nobody logged in, getCurrentUser returns an empty UserInfo, whose hasLogin() is false.
 */
public class UserPreference {
    private static final String PREFS_NAME = "gg_user_preferences";
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String KEY_WATCH_HUATI_TIME = "watch_huati_time_";

    /**
     * Read from the file once, then kept in memory and replaced on each set or clear.
     */
    private static UserInfo sCurrentUser;

    private static SharedPreferences getPrefs() {
        return GGApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserInfo getCurrentUser() {
        if (sCurrentUser == null) {
            sCurrentUser = fromJson(getPrefs().getString(KEY_CURRENT_USER, null));
        }
        return sCurrentUser;
    }

    public static synchronized void setCurrentUser(UserInfo user) {
        if (user == null) {
            clearCurrentUser();
            return;
        }
        sCurrentUser = user;
        getPrefs().edit().putString(KEY_CURRENT_USER, user.toJson()).apply();
    }

    /**
     * Forgets the user on logout; the stored topic visit times stay with their user ids.
     */
    public static synchronized void clearCurrentUser() {
        sCurrentUser = new UserInfo();
        getPrefs().edit().remove(KEY_CURRENT_USER).apply();
    }

    /**
     * Time in seconds of the current user's last visit to the topic list, 0 before the first.
     */
    public static long getCurrentUserWatchHuaTiTime() {
        return getPrefs().getLong(KEY_WATCH_HUATI_TIME + getCurrentUser().getUID(), 0L);
    }

    public static void setCurrentUserWatchHuaTiTime(long seconds) {
        getPrefs().edit().putLong(KEY_WATCH_HUATI_TIME + getCurrentUser().getUID(), seconds).apply();
    }

    /**
     * Reads back the keys that UserInfo.toJson() writes; missing or unreadable JSON gives an empty
     * user.
     */
    private static UserInfo fromJson(String json) {
        if (json == null) {
            return new UserInfo();
        }
        try {
            JSONObject o = new JSONObject(json);
            return new UserInfo.Builder()
                    .setPlatform(o.optString("platform"))
                    .setNickName(o.optString("nickname"))
                    .setUID(o.optString("uid"))
                    .setSSOToken(o.optString("sso_token"))
                    .setSID(o.optString("sid"))
                    .setEmail(o.optString("email"))
                    .setActive(o.optString("is_active"))
                    .setAvatar(o.optString("avatar"))
                    .setCTime(o.optString("ctime"))
                    .setUserSign(o.optString("user_sign"))
                    .setThirdOrginToken(o.optString("third_orgin_token"))
                    .build();
        } catch (Exception e) {
            return new UserInfo();
        }
    }
}
