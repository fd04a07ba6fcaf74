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
}
