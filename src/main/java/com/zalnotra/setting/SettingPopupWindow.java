/*
 * Shows the classroom settings panel under an anchor from one shared instance. The inflated panel
 * is reused while the same activity asks and inflated anew for another activity. Each showing
 * wires the eye-protection switch to the caller's listener, and the my-video switch and the
 * window's close to the OnDisMissListener, which must be set first.
 */
package com.zalnotra.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.zalnotra.R;

/** The settings panel of the classroom: open my video, eye protection. */
public class SettingPopupWindow {
    private static final SettingPopupWindow instance = new SettingPopupWindow();
    public CompoundButton eyemode_iv;
    private PopupWindow popupWindow;
    /** The panel of the screen it was last shown on: opened again there, its ticks are as they were left. */
    private View view;
    private OnDisMissListener onDisMissListener;

    public static SettingPopupWindow getInstance() {
        return instance;
    }

    public void setOnDisMissListener(OnDisMissListener l) {
        onDisMissListener = l;
    }

    public void showPopupWindow(Activity activity, View anchor, CompoundButton.OnCheckedChangeListener eyeListener) {
        // Comparing with the activity keeps a panel inflated for an earlier screen from being
        // shown in a new one.
        if (view == null || view.getContext() != activity) view = LayoutInflater.from(activity).inflate(R.layout.tk_setting_pop, null);
        eyemode_iv = view.findViewById(R.id.eyemode_iv);
        // Listeners are set again on every showing, replacing those left on the reused panel.
        eyemode_iv.setOnCheckedChangeListener(eyeListener);
        CompoundButton myVideo = view.findViewById(R.id.cb_my_video);
        myVideo.setOnCheckedChangeListener((b, checked) -> onDisMissListener.openMyVideo(checked));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Runs on any close of this window, including a close through dissmis.
        popupWindow.setOnDismissListener(() -> onDisMissListener.onDisMiss());
        popupWindow.showAsDropDown(anchor);
    }

    public void dissmis() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            // Only this path clears the switch reference; a close not made through dissmis leaves
            // it set.
            eyemode_iv = null;
        }
    }

    public interface OnDisMissListener {
        void openMyVideo(boolean open);

        void onDisMiss();
    }
}
