package com.zalnotra.toolcase.toolsmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalnotra.R;

/** The tool-case menu under the title bar. */
public class ToolsPopupWindow {
    private static final ToolsPopupWindow instance = new ToolsPopupWindow();
    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener onDismissListener;

    public static ToolsPopupWindow getInstance() {
        return instance;
    }

    public void showPopupWindow(CompoundButton button, View anchor, int layoutState) {
        LinearLayout menu = new LinearLayout(anchor.getContext());
        menu.setBackgroundResource(R.color.black_70);
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        onDismissListener = l;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
