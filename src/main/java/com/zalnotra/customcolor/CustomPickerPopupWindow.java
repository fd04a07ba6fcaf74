package com.zalnotra.customcolor;

import android.widget.PopupWindow;

/** The one custom-colour picker popup of the room. */
public class CustomPickerPopupWindow extends PopupWindow {
    private static final CustomPickerPopupWindow INSTANCE = new CustomPickerPopupWindow();

    public static CustomPickerPopupWindow getInstance() {
        return INSTANCE;
    }
}
