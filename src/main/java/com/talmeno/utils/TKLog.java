package com.talmeno.utils;

import android.util.Log;

import com.velmeren.networkshcool.baselibrary.utils.AliLogUtils;

/**
 * The classroom's log: lines to the Android log, and uploaded ones to the app's log service.
 */
public class TKLog {
    private static final String TAG = "TKLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void uploadLog(String msg) {
        Log.i(TAG, msg);
        AliLogUtils.uploadLog(TAG, msg);
    }

    /** A line sent when the user leaves the room. */
    public static void uploadLogWithLeaveRoom(String msg) {
        uploadLog(msg);
    }
}
