/*
 * Formats play or view counts as whole numbers without grouping separators, and switches to a
 * ten-thousand unit for large values.
 */
package com.cm.gags.util;

import java.text.NumberFormat;

public class NumberFormatUtils {
    private static final NumberFormat countFormat = NumberFormat.getInstance();
    private static final NumberFormat decimalFormat;

    static {
        // No fraction digits and no grouping, so 12345 prints as "12345" and not with a separator.
        countFormat.setMaximumFractionDigits(0);
        countFormat.setGroupingUsed(false);
        decimalFormat = NumberFormat.getInstance();
        decimalFormat.setMaximumFractionDigits(1);
    }

    /**
     * From 100000 up, the count is divided by 10000 and the unit for ten thousand is added. For
     * example 123456 gives "12" plus the unit, while 99999 stays "99999".
     */
    public static String formatCount(int count) {
        double number = (double) count;
        String unit = "";
        if (number >= 100000.0d) {
            unit = "万";
            number /= 10000.0d;
        }
        return countFormat.format(number) + unit;
    }
}
