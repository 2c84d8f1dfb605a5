package com.cm.gags.mipush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push registration id that the push channel gave this device, in its own preferences
 * file, so that reports and the tap intent of a notification can name the device.
 */
public class MiPushConfigManage {
    private static final String PREFS_NAME = "mipush_config";
    private static final String KEY_REG_ID = "reg_id";
    private final SharedPreferences mPrefs;

    private MiPushConfigManage(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light handle on the shared preferences file; the file itself is cached by the framework.
     */
    public static MiPushConfigManage getInstance(Context context) {
        return new MiPushConfigManage(context);
    }

    /**
     * null until a registration id has been saved.
     */
    public String getRegId() {
        return mPrefs.getString(KEY_REG_ID, null);
    }

    public void setRegId(String regId) {
        mPrefs.edit().putString(KEY_REG_ID, regId).apply();
    }
}
