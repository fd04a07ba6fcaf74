package com.obnovex.cloudplayer.corelibrary.dlna.utils;

public class VMDate {
    /** ms to "HH:MM:SS". */
    public static String toTimeString(long ms) {
        long s = ms / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** "HH:MM:SS" (or "MM:SS") to ms; unreadable text gives 0. */
    public static long fromTimeString(String time) {
        long s = 0;
        try {
            for (String part : time.split(":")) {
                s = s * 60 + (long) Double.parseDouble(part);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return s * 1000;
    }

    /** ms to the local date "yyyy-MM-dd". */
    public static String long2DateYMD(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(ms));
    }

    /** ms to the local hour "HH". */
    public static String long2DateOnlyHour(long ms) {
        return new java.text.SimpleDateFormat("HH", java.util.Locale.US).format(new java.util.Date(ms));
    }
}
