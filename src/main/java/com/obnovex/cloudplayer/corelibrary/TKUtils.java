/*
 * Static helpers for the host activity's window (orientation and status bar) and for turning
 * millisecond times into player labels.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class TKUtils {
    public static void setRequestedOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** ms to "MM:SS" or "H:MM:SS". */
    public static String stringForTime(long ms) {
        // Only whole seconds count: 3725500 ms is 3725 s, which is at least 3600, so it prints
        // 1:02:05, while 65000 ms prints 01:05.
        long s = ms / 1000;
        return s >= 3600 ? String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
