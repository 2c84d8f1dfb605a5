package com.cm.gags.common;

import java.lang.reflect.Method;

/**
 * Reads Android system properties such as ro.product.model through the hidden
 * android.os.SystemProperties class.
 */
public class PropertyUtil {
    /**
     * Returns defaultValue when the property is unset or empty, or when it cannot be read.
     */
    public static String get(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            return value == null || value.length() == 0 ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getProperty(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    /**
     * "" when the property is unset.
     */
    public static String getProperty(String key) {
        return get(key, "");
    }
}
