/*
 * Lays a translucent orange layer over the whole screen as an overlay window, and asks the user
 * for the overlay permission that such a window needs. The layer is kept in a static field, so at
 * most one exists for the app. Opening twice in a row adds it once, and closing when none is shown
 * does nothing.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.zalnotra.R;

/** Eye protection: a warm, translucent layer over the screen, drawn as an overlay window. */
public class EyeProtectionUtil {
    private static View overlay;

    /** Asks for the overlay permission; the answer comes back as request 100. */
    public static void showDialog(Activity activity) {
        // Cancel just closes the dialog; only the positive button opens the system
        // overlay-permission screen for this package.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.tk_eye_protection_permission)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ensure, (d, w) -> activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), 100))
                .show();
    }

    public static void openSuspensionWindow(Activity activity, boolean open) {
        // Uses the application context, so the layer is not tied to the activity that opens it.
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Activity.WINDOW_SERVICE);
        if (open && overlay == null) {
            overlay = new View(activity.getApplicationContext());
            // Alpha 0x30 out of 0xFF, about 19% opaque, so the screen stays visible through the
            // tint.
            overlay.setBackgroundColor(Color.argb(0x30, 0xFF, 0x98, 0x00));
            // Fills the screen; the not-focusable and not-touchable flags let keys and touches
            // pass to the app underneath.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            // Needs the overlay permission that showDialog asks for.
            wm.addView(overlay, lp);
        } else if (!open && overlay != null) {
            wm.removeView(overlay);
            // Cleared so that a later open adds a new layer.
            overlay = null;
        }
    }
}
