package com.zalnotra.viewutils;

import android.widget.PopupWindow;

/** The classroom's member-list popup. */
public class MemberListPopupWindowUtils {
    private PopupWindow popupWindow;

    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
