/*
 * Shows the stored level as a row of stars in a centred popup, which closes itself after 3
 * seconds. setLevel and setActicity must be called before showPopupWindow, which first dismisses
 * any earlier result.
 */
package com.zalnotra.oralEvaluation;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;

/** The evaluation's level, shown as stars for a few seconds. */
public class OralResultPopupWindow {
    private static final OralResultPopupWindow instance = new OralResultPopupWindow();
    private Activity activity;
    private PopupWindow popupWindow;
    private int level;

    public static OralResultPopupWindow getInstance() {
        return instance;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setActicity(Activity activity) {
        this.activity = activity;
    }

    public void showPopupWindow(View rootView) {
        dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.tk_oral_result, null);
        ((TextView) view.findViewById(R.id.tv_oral_level)).setText(new String(new char[Math.max(level, 0)]).replace("\0", "★"));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // The delayed close checks that the window is still the same one, so a timer left over
        // from an earlier showing cannot close a newer result.
        final PopupWindow shown = popupWindow;
        view.postDelayed(() -> {
            if (popupWindow == shown) {
                dismiss();
            }
        }, 3000);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
