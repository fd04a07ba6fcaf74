package com.zalnotra.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts of the classroom and live screens. */
public class TKToast {
    public static void showToast(Context context, String text, int duration) {
        if (context != null && text != null && !text.isEmpty()) Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void customToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /** Shown for about ms milliseconds: a long toast, shown again until the time is up. */
    public static void customToastFiveSecond(Context context, String text, int ms) {
        for (int t = 0; t < ms; t += 3500) new Handler(Looper.getMainLooper()).postDelayed(() -> customToast(context, text), t);
    }
}
