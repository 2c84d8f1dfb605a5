package com.alterel.base.crash.disk;

import android.os.Build;
import android.os.StatFs;

/**
 * Block counts of a StatFs as longs, with the int getters before API 18.
 */
@SuppressWarnings("deprecation")
class StatFsCompat {
    private static final boolean HAS_LONG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    static long getAvailableBlocks(StatFs sf) {
        return HAS_LONG ? sf.getAvailableBlocksLong() : sf.getAvailableBlocks();
    }

    static long getBlockCount(StatFs sf) {
        return HAS_LONG ? sf.getBlockCountLong() : sf.getBlockCount();
    }

    static long getBlockSize(StatFs sf) {
        return HAS_LONG ? sf.getBlockSizeLong() : sf.getBlockSize();
    }
}
