/*
 * Builds the upload menu in code each time it is shown, with three items under the anchor: choose
 * a photo, take one, or choose a file. A tap closes the menu and then calls the matching
 * PopupWindowClick method, if a handler has been set.
 */
package com.zalnotra.toolcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.ui.dialog.CourseDialog;

/** The course panel's upload menu: choose a photo, take one, or choose a file. */
public class CourseChoosePopupWindow {
    private static final CourseChoosePopupWindow INSTANCE = new CourseChoosePopupWindow();
    private CourseDialog.PopupWindowClick click;
    private PopupWindow popupWindow;

    public static CourseChoosePopupWindow getInstance() {
        return INSTANCE;
    }

    public void setPopupWindowClick(CourseDialog.PopupWindowClick click) {
        this.click = click;
    }

    public void showPopupWindow(Activity activity, View root, View anchor) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.drawable.tk_bg_b37f59c5_6);
        // Focusable popup (last argument true). A new one is built on every showing and replaces
        // the field.
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        add(menu, R.string.tk_choose_photo, () -> click.choose_photo());
        add(menu, R.string.tk_take_photo, () -> click.take_photo());
        add(menu, R.string.tk_choose_file, () -> click.chooseFile());
        popupWindow.showAsDropDown(anchor);
    }

    private void add(LinearLayout menu, int text, Runnable action) {
        TextView item = new TextView(menu.getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setPadding(30, 20, 30, 20);
        item.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The handler is checked at tap time, so setting it after the menu opens still works.
            // With no handler set, the tap only closes the menu.
            if (click != null) action.run();
        });
        menu.addView(item);
    }
}
