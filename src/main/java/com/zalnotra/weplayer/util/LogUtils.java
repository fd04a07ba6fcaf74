/*
 * Thin wrappers over android.util.Log that log verbose and debug messages under one fixed tag, so
 * all player output can be filtered together.
 */
package com.zalnotra.weplayer.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "WePlayer";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
