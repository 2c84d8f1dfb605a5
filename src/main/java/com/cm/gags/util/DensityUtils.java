package com.cm.gags.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts between dp and pixels. Pixel results are rounded to the nearest pixel, e.g. 50 dp at
 * density 2.75 gives 138. The forms without a context use the system's display density.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * DisplayUtil.getDensity(context) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * systemDensity() + 0.5f);
    }

    public static float pxToDp(float px) {
        return px / systemDensity();
    }

    public static float toDp(float px) {
        return pxToDp(px);
    }

    private static float systemDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
