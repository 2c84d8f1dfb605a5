/*
 * Reads device facts such as the Android id, carrier codes, SDK, language, brand, time zone,
 * network type and app version. Most of them come from the platform or from the GGApplication
 * instance. The Android id is read once when the class loads, so GGApplication must already have
 * an instance by the first use of this class.
 */
package com.cm.gags.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.cm.gags.GGApplication;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {
    /**
     * Read once and cached for the life of the process.
     */
    private static String androidId = Settings.Secure.getString(GGApplication.getInstance().getContentResolver(), "android_id");

    public static String getAndroidId() {
        return androidId;
    }

    /**
     * The carrier network code is taken from the current resource configuration.
     */
    public static int getMnc() {
        return GGApplication.getInstance().getResources().getConfiguration().mnc;
    }

    public static int getMcc() {
        return com.cm.gags.common.DeviceInfo.getMcc();
    }

    /**
     * The older string form of the SDK level, unlike the integer SDK_INT.
     */
    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    /**
     * The bare language code of the default locale, without the country part.
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Type code of the active connection: "1" Wi-Fi, "2"/"3"/"4" for 2G/3G/LTE mobile,
     * "9" other mobile, "10000" none or other.
     */
    public static String getNetworkType() {
        // Stays "10000" when there is no active network.
        String networkType = "10000";
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) GGApplication.getInstance().getSystemService("connectivity"))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == 1) {
                networkType = "1";
            } else if (activeNetworkInfo.getType() == 0) {
                // Mobile starts as "9", so a subtype the switch does not list keeps that value;
                // subtype 13, for example, gives "4".
                networkType = "9";
                switch (activeNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                        networkType = "2";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        networkType = "3";
                        break;
                    case 13:
                        networkType = "4";
                        break;
                    default:
                        break;
                }
            } else {
                // Any connection type other than 0 or 1 falls back to "10000".
                networkType = "10000";
            }
        }
        return networkType;
    }

    /**
     * The context is ignored. This returns the version name from DeviceInfo.
     */
    public static String getVersionName(Context context) {
        return com.cm.gags.common.DeviceInfo.getVersionName();
    }
}
