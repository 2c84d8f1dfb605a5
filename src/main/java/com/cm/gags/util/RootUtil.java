package com.cm.gags.util;

import java.io.File;

/**
 * Tells whether the device is rooted, judged by an su binary in one of the usual places. The
 * answer is worked out once.
 */
public class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
    private static RootUtil instance;
    private Boolean rooted;

    public static synchronized RootUtil getInstance() {
        if (instance == null) {
            instance = new RootUtil();
        }
        return instance;
    }

    public synchronized boolean isRooted() {
        if (rooted == null) {
            boolean found = false;
            for (String path : SU_PATHS) {
                if (new File(path).exists()) {
                    found = true;
                    break;
                }
            }
            rooted = found;
        }
        return rooted;
    }
}
