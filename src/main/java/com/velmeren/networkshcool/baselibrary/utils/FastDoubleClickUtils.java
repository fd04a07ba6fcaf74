package com.velmeren.networkshcool.baselibrary.utils;

import android.os.SystemClock;

/**
 * A second click on the same view within half a second counts as a double click.
 */
public class FastDoubleClickUtils {
    private static final long INTERVAL = 500;
    private static int lastViewId;
    private static long lastClickTime;

    public static boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
