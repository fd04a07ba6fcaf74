/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel by adding
 * 0.5 before truncating.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.content.res.Resources;

public class ConvertUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
