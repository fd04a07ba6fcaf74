/*
 * Wraps Android Toast for the classroom. The showToast overloads show plain toasts, and the others
 * go through show with a gravity. Two kinds add timing: customToastOnce skips a repeat of the same
 * text within 2000 ms, using two static fields shared by every caller, and customToastFiveSecond
 * chains long toasts on the main thread.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The classroom's toasts: plain, centred, at the top, with an image, and held for a given time.
 */
public class TKToast {
    /**
     * Text and elapsed time of the last toast customToastOnce showed. A skipped call does not
     * update them, so the 2000 ms run from the toast that was shown.
     */
    private static String lastOnceText;
    private static long lastOnceTime;

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void customToast(Context context, String text) {
        show(context, text, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    public static void customToastTop(Context context, String text) {
        show(context, text, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Toast.LENGTH_SHORT);
    }

    /** The same text is not shown again while its toast is still up. */
    public static void customToastOnce(Context context, String text) {
        // elapsedRealtime is not moved by wall-clock changes. For example, the same text at 0 and
        // 1500 ms: the second call is dropped; at 2100 ms it shows and restarts the window.
        long now = SystemClock.elapsedRealtime();
        if (TextUtils.equals(text, lastOnceText) && now - lastOnceTime < 2000) {
            return;
        }
        lastOnceText = text;
        lastOnceTime = now;
        customToast(context, text);
    }

    /** Keeps the text on screen for about the given milliseconds. */
    public static void customToastFiveSecond(Context context, String text, int millis) {
        Handler handler = new Handler(Looper.getMainLooper());
        // One LENGTH_LONG toast every 3500 ms, starting at 0, while shown < millis. Both 5000 and
        // 7000 give toasts at 0 and 3500 ms, and millis of 0 or less gives none.
        for (int shown = 0; shown < millis; shown += 3500) {
            handler.postDelayed(() -> show(context, text, Gravity.CENTER, Toast.LENGTH_LONG), shown);
        }
    }

    public static void showImageToast(Context context, String text, int drawableId) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(drawableId);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(image);
        layout.addView(textView);
        // A toast with its own view is built with new Toast and setView, since makeText makes only
        // text toasts.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Tells what is wrong with the camera or microphone. */
    public static void showDeviceProblemToastAudio(Context context, String problem) {
        customToast(context, problem);
    }

    private static void show(Context context, String text, int gravity, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
