/*
 * Holds a popup with two radio options. Choosing one reports 1 for the online-time button, or 0
 * otherwise, to the listener and closes the popup. setTimerType checks the matching button so the
 * popup shows the current choice.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.zalnotra.R;

/** Chooses what the title bar's clock shows: 0 the class time, 1 the paid online time. */
public class TimerTypePop {
    private final PopupWindow popupWindow;
    private final RadioGroup group;

    public TimerTypePop(Activity activity, OnTimerTypeListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tk_timer_type_pop, null);
        group = view.findViewById(R.id.rg_timer_type);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside closes the popup without reporting a choice.
        popupWindow.setOutsideTouchable(true);
        group.setOnCheckedChangeListener((g, id) -> {
            // Any checked id other than rb_online_time counts as 0.
            listener.onType(id == R.id.rb_online_time ? 1 : 0);
            popupWindow.dismiss();
        });
    }

    /**
     * Checking a button here goes through the group's change listener, so switching to the other
     * type also calls onType and dismisses the popup; checking the button that is already set does
     * nothing.
     */
    public void setTimerType(int type) {
        ((android.widget.RadioButton) group.findViewById(type == 1 ? R.id.rb_online_time : R.id.rb_class_time)).setChecked(true);
    }

    public void ShowTipPop(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public interface OnTimerTypeListener {
        void onType(int type);
    }
}
