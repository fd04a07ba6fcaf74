package com.zalnotra.viewutils;

import android.widget.PopupWindow;

/** The chat popup and its text-input popup of the classroom. */
public class InputWindowPop {
    private PopupWindow popupWindow;
    private PopupWindow inputPopupWindow;

    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void dismissInputPopupWindow() {
        if (inputPopupWindow != null) {
            inputPopupWindow.dismiss();
        }
    }

    public interface InputSelectImageListener {
    }
}
