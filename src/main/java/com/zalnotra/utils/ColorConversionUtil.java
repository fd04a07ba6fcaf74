package com.zalnotra.utils;

/** Colours as the room's "#RRGGBB" property text. */
public class ColorConversionUtil {
    public static String colorTo16(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
