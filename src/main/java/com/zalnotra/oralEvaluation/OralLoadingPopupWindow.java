/*
 * Shows one centred loading popup from a shared instance, inflated with the activity set
 * beforehand. Each showing first dismisses the previous popup, so at most one is held.
 */
package com.zalnotra.oralEvaluation;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalnotra.R;

/** Shown while the recording is being scored. */
public class OralLoadingPopupWindow {
    private static final OralLoadingPopupWindow instance = new OralLoadingPopupWindow();
    private Activity activity;
    private PopupWindow popupWindow;

    public static OralLoadingPopupWindow getInstance() {
        return instance;
    }

    /**
     * Must be called before showPopupWindow, because the inflater is taken from this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void showPopupWindow(View rootView) {
        dismiss();
        popupWindow = new PopupWindow(LayoutInflater.from(activity).inflate(R.layout.tk_oral_loading, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so that a second dismiss does nothing.
            popupWindow = null;
        }
    }
}
