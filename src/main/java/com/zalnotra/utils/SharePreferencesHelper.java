/*
 * Reads and writes booleans and ints in a fixed private file, tk_settings, and strings in whatever
 * file the caller names. The int and boolean methods always use tk_settings. A string stored under
 * another file name therefore lives apart from them.
 */
package com.zalnotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between runs, in the default file or in a named one (black lists, volumes, guides).
 */
public class SharePreferencesHelper {
    private static final String FILE = "tk_settings";

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return sp(context, FILE).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context, FILE).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply changes the in-memory value at once and writes the file in the background.
        sp(context, FILE).edit().putInt(key, value).apply();
    }

    /**
     * The file argument picks the preferences file, so the same key in two different files holds
     * two separate values.
     */
    public static String getString(Context context, String file, String key, String defValue) {
        return sp(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }
}
