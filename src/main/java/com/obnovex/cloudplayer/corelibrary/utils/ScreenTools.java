/*
 * Adds to ScreenUtils size helpers that need no Context. Width and height are the system
 * Resources' display metrics in pixels, and the notch height comes from the window's root insets.
 */
package com.obnovex.cloudplayer.corelibrary.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

/**
 * The player's name for ScreenUtils, plus its context-free sizes.
 */
public class ScreenTools extends ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 刘海高度，无刘海为 0
     */
    public static int getNotchInScreenHeight(Activity activity) {
        // Root insets are null until the decor view is attached, so an early call gives 0. Only
        // the top safe inset is counted.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
