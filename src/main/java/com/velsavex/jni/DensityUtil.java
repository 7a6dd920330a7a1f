/*
 * Reads the display size from the context's DisplayMetrics, either as raw pixels or divided by the
 * density factor to give dp.
 */
package com.velsavex.jni;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Width and height of the display, in px and in dp.
 */
public class DensityUtil {

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getWidthInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by density turns px into dp: 1080 px wide at density 3.0 gives 360 dp, and the
        // float result is not rounded.
        return metrics.widthPixels / metrics.density;
    }

    public static float getHeightInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
