package com.zalnotra.weplayer.util;

import android.content.Context;

/** Holds the application context for the player. */
public class UtilBase {
    public static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
