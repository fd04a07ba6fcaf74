/*
 * Reads and writes booleans and strings in one private preferences file, tk_classroom, which every
 * caller shares, so each key must be unique across all of them.
 */
package com.zalnotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags and texts the classroom and live screens keep between runs (guides seen, sign-ins).
 */
public class SharePreferenceUtil {
    private static final String FILE = "tk_classroom";

    /**
     * The file is looked up on each call; MODE_PRIVATE keeps it to this app.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
