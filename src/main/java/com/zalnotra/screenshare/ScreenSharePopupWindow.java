/*
 * Asks the system for screen-capture consent with request code 1002, starts and stops the room
 * engine's screen share, and shows a bar that stops sharing when tapped. startShareScreen passes
 * the consent data on to the room engine. The callback must be set before the bar is tapped, since
 * the tap runs it after stopping. A separate tip popup is shown under a student's share button.
 */
package com.zalnotra.screenshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;

/** Sharing this device's screen: the capture consent (request 1002), the engine's share, and the "stop sharing" bar. */
public class ScreenSharePopupWindow {
    private static final ScreenSharePopupWindow instance = new ScreenSharePopupWindow();
    private PopupWindow stopBar, tips;
    private Runnable callBack;

    public static ScreenSharePopupWindow getInstance() {
        return instance;
    }

    public void publishShareScreen(Activity activity) {
        MediaProjectionManager mpm = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Request code 1002 is what identifies this consent result in the activity's
        // onActivityResult.
        activity.startActivityForResult(mpm.createScreenCaptureIntent(), 1002);
    }

    public void startShareScreen(Intent data) {
        TKRoomManager.getInstance().startShareScreen(data);
    }

    public void stopShareScreen() {
        TKRoomManager.getInstance().stopShareScreen();
        // Stopping also closes and forgets the bar, so stopping from anywhere leaves no bar on
        // screen.
        if (stopBar != null) {
            stopBar.dismiss();
            stopBar = null;
        }
    }

    public void setCallBack(Runnable callBack) {
        this.callBack = callBack;
    }

    /** The bar over the shared screen; its tap stops sharing. */
    public void showPopupWindow(View root, View anchor) {
        TextView bar = new TextView(root.getContext());
        bar.setText(R.string.tk_stop_share_screen);
        bar.setBackgroundResource(R.color.black_70);
        bar.setTextColor(0xFFFFFFFF);
        bar.setPadding(24, 12, 24, 12);
        bar.setOnClickListener(v -> {
            // Stops sharing first and then runs callBack, so the caller sees sharing already
            // stopped.
            stopShareScreen();
            callBack.run();
        });
        // -2 is WRAP_CONTENT for both the width and the height.
        stopBar = new PopupWindow(bar, -2, -2);
        stopBar.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showStudentShareButtonTips(View anchor) {
        TextView tip = new TextView(anchor.getContext());
        tip.setText(R.string.tk_student_share_tips);
        tip.setBackgroundResource(R.color.black_70);
        tip.setTextColor(0xFFFFFFFF);
        tips = new PopupWindow(tip, -2, -2);
        // Marked outside-touchable. dismissStudentShareTips closes the tip and drops the
        // reference.
        tips.setOutsideTouchable(true);
        tips.showAsDropDown(anchor);
    }

    public void dismissStudentShareTips() {
        if (tips != null) {
            tips.dismiss();
            tips = null;
        }
    }
}
