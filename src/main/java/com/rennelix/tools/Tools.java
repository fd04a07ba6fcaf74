package com.rennelix.tools;

import android.content.Context;
import android.content.res.Configuration;

/** Small helpers of the live room. */
public class Tools {
    /** The live-room UI version sent with the join. */
    public static String getVersion() {
        return "15";
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A room flag as the server sends it: true, "true" or a non-zero number. */
    public static boolean isTure(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        return value != null && ("true".equalsIgnoreCase(value.toString()) || value.toString().matches("-?[1-9][0-9]*"));
    }
}
