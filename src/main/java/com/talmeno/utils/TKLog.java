package com.talmeno.utils;

import android.util.Log;

/** The room's log. */
public class TKLog {
    private static final String TAG = "TKLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /** Kept for upload with the room's report; written to the log here. */
    public static void uploadLog(String msg) {
        Log.i(TAG, msg);
    }
}
