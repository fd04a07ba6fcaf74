/*
 * Static helpers for the classroom screens: reading a room property as a flag, formatting times,
 * screen and device checks, and AlertDialog confirmations that all go through the private show.
 * The two oral dialogs are kept in static fields, so a new one replaces the old one, and the
 * Hideral methods close them from anywhere.
 */
package com.zalnotra.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.velmeren.networkshcool.BuildConfig;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.util.Locale;

/**
 * Small helpers of the classroom and live screens: room property flags, times, sizes and the
 * confirm dialogs.
 */
public class Tools {
    /**
     * At most one of each oral dialog is held; the field is null when none is up.
     */
    private static Dialog oralFailDialog;
    private static Dialog oralRedoDialog;

    public interface OnDialogClick {
        void dialog_ok(Dialog dialog);
    }

    /**
     * dialog_cancle has an empty default, so callers that only care about OK implement one method.
     */
    public interface OnDialogClickListener {
        void dialog_ok(Dialog dialog);

        default void dialog_cancle(Dialog dialog) {
        }
    }

    /** A room property is on when it is true, "true" or 1. */
    public static boolean isTure(Object value) {
        // Values other than Boolean are compared through toString. Integer 1 and "TRUE" count as
        // on, while 1.0 (read as "1.0"), 2 and null count as off.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    public static boolean isInView(MotionEvent ev, View view) {
        return ScreenUtils.getInstance().isInView(ev, view);
    }

    public static boolean isPad(Context context) {
        return ScreenUtils.getInstance().isPad(context);
    }

    public static boolean isPad() {
        // Unlike isPad(Context), this reads the system's configuration: a smallest width of 600dp
        // or more counts as a pad.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isMp4(String fileType) {
        return "mp4".equalsIgnoreCase(fileType);
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String secToTime(long millis) {
        // Negative input counts as 0. For example, 125000 ms is 125 s and gives "02:05"; 3725000
        // ms is 3725 s, which is 1 hour, and gives "01:02:05".
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new java.util.Date(millis));
    }

    public static void showDialog(Context context, int title, String content, OnDialogClick click) {
        // click must not be null, since making the method reference click::dialog_ok throws
        // NullPointerException at once. Cancel only closes the dialog.
        show(context, context.getString(title), content, context.getString(android.R.string.cancel),
                context.getString(android.R.string.ok), null, click::dialog_ok, null);
    }

    public static void showDialog(Context context, int title, String content, String cancel, String ok, OnDialogClickListener listener) {
        showDialog(context, title, content, cancel, ok, null, listener);
    }

    public static void showDialog(Context context, int title, String content, String cancel, String ok, Drawable okBackground, OnDialogClickListener listener) {
        // Both buttons go to the listener. A null okBackground keeps the default look of the OK
        // button.
        show(context, context.getString(title), content, cancel, ok, okBackground, listener::dialog_ok, listener::dialog_cancle);
    }

    public static void showPermissionDialog(Context context, String content, OnDialogClickListener listener) {
        // No title, only the message.
        show(context, null, content, context.getString(android.R.string.cancel), context.getString(android.R.string.ok), null,
                listener::dialog_ok, listener::dialog_cancle);
    }

    public static void showRoomLeftDialog(Context context, int title, String content, OnDialogClick click) {
        showDialog(context, title, content, click);
    }

    public static void showOralFailDialog(Context context, int title, String content, OnDialogClick click) {
        // The previous fail dialog is closed first, so a second call replaces the first instead of
        // stacking a second dialog on it.
        HideralFailDialog();
        oralFailDialog = show(context, context.getString(title), content, context.getString(android.R.string.cancel),
                context.getString(android.R.string.ok), null, click::dialog_ok, null);
        // The identity check keeps the closing of an older dialog, which can be reported after the
        // newer one is stored, from clearing the field.
        oralFailDialog.setOnDismissListener(d -> {
            if (oralFailDialog == d) oralFailDialog = null;
        });
    }

    public static void showOralRedoDialog(Context context, int title, String content, OnDialogClick click) {
        HideralRedoDialog();
        oralRedoDialog = show(context, context.getString(title), content, context.getString(android.R.string.cancel),
                context.getString(android.R.string.ok), null, click::dialog_ok, null);
        oralRedoDialog.setOnDismissListener(d -> {
            if (oralRedoDialog == d) oralRedoDialog = null;
        });
    }

    public static void HideralFailDialog() {
        if (oralFailDialog != null) oralFailDialog.dismiss();
        oralFailDialog = null;
    }

    public static void HideralRedoDialog() {
        if (oralRedoDialog != null) oralRedoDialog.dismiss();
        oralRedoDialog = null;
    }

    private static Dialog show(Context context, String title, String content, String cancel, String ok, Drawable okBackground,
                               OnDialogClick okClick, OnDialogClick cancelClick) {
        // The buttons are set on the created dialog before show. AlertDialog runs the button's
        // callback and then closes itself.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content).create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, ok, (d, which) -> okClick.dialog_ok(dialog));
        dialog.setButton(Dialog.BUTTON_NEGATIVE, cancel, (d, which) -> {
            if (cancelClick != null) cancelClick.dialog_ok(dialog);
        });
        dialog.show();
        // getButton returns the button only once the dialog is shown, so the background is set
        // after show and guarded against null.
        Button okButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        if (okBackground != null && okButton != null) okButton.setBackground(okBackground);
        return dialog;
    }
}
