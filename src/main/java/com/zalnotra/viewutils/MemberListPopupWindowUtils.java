/*
 * Builds the rows from the session's member list at the moment of showing, so later changes to the
 * members appear only when it is shown again. Each call makes a new popup under the anchor, and
 * only the newest one is kept for dismissPopupWindow.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rennelix.room.TkLiveSession;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/** The classroom's member-list popup: the room's members (the session's memberList), each marked when on stage or with the hand up. */
public class MemberListPopupWindowUtils {
    private PopupWindow popupWindow;

    public void showPopupWindow(Activity activity, View anchor, PopupWindow.OnDismissListener onDismiss) {
        List<String> rows = new ArrayList<>();
        for (RoomUser user : TkLiveSession.memberList) {
            String row = user.getNickName();
            // Any publish state above 0 counts as being on stage.
            if (user.getPublishState() > 0) {
                row += " · " + activity.getString(R.string.tk_member_on_stage);
            }
            if (Tools.isTure(user.getProperties().get("raisehand"))) {
                // Labels are appended in this order, so a user who is on stage with the hand up
                // reads nickname · stage label · hand label.
                row += " · " + activity.getString(R.string.tklive_raiseing);
            }
            rows.add(row);
        }
        ListView list = new ListView(activity);
        list.setBackgroundResource(R.color.black_70);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside closes the window, and the caller's dismiss listener then runs.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(onDismiss);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopupWindow() {
        // Does nothing before the first show.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
