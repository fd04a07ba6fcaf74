package com.velmeren.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The size the screen is shared at: the display's, in pixels, the long side first. */
public class DeviceUtils {
    public static int[] getShareScreenSize(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new int[]{Math.max(m.widthPixels, m.heightPixels), Math.min(m.widthPixels, m.heightPixels)};
    }
}
