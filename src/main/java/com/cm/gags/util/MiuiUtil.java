/*
 * Reads the MIUI version name property and the device manufacturer, and compares them
 * case-insensitively with fixed values to detect the vendor or MIUI v6 and v7.
 */
package com.cm.gags.util;

import com.cm.gags.common.DeviceInfo;
import com.cm.gags.common.PropertyUtil;

public class MiuiUtil {
    public static String getMiuiVersionName() {
        return PropertyUtil.getProperty("ro.miui.ui.version.name");
    }

    public static boolean isXiaomi() {
        return DeviceInfo.getManufacturer().equalsIgnoreCase("Xiaomi");
    }

    public static boolean isMiuiV6() {
        return getMiuiVersionName().equalsIgnoreCase("v6");
    }

    public static boolean isMiuiV7() {
        return getMiuiVersionName().equalsIgnoreCase("v7");
    }
}
