package com.velmeren.networkshcool.baselibrary.utils;

import android.util.Log;

/** The app's debug log; silent unless logging is enabled. */
public class NSLog {
    private static final String TAG = "NSLog";
    public static boolean enableLog = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
