package com.cmcm.support.util;

import java.io.File;

public class FileUtils {
    /**
     * Bytes of a file, or of all files under a directory; 0 for a missing path. Capped at
     * Integer.MAX_VALUE.
     */
    public static int sizeOf(String path) {
        long size = path == null ? 0 : sizeOf(new File(path));
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
