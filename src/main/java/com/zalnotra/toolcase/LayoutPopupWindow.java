/*
 * Lists three classroom layouts under an anchor. A tap publishes a saved "switchLayout" room
 * message to everyone, carrying the layout's index, and then closes the menu. The index is the
 * item's position in LAYOUTS: 0 is video top, 1 is video left and 2 is video right.
 */
package com.zalnotra.toolcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The layout menu: the chosen classroom layout is published to the room as "switchLayout". */
public class LayoutPopupWindow {
    private static final LayoutPopupWindow instance = new LayoutPopupWindow();
    /**
     * The order of this array defines the numbers sent as nowLayout, so reordering it changes what
     * receivers get.
     */
    private static final int[] LAYOUTS = {R.string.tk_layout_video_top, R.string.tk_layout_video_left, R.string.tk_layout_video_right};
    private PopupWindow popupWindow;

    public static LayoutPopupWindow getInstance() {
        return instance;
    }

    public PopupWindow getLayoutPopupWindow() {
        return popupWindow;
    }

    public void showPopupWindow(View anchor) {
        LinearLayout list = new LinearLayout(anchor.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.black_70);
        for (int i = 0; i < LAYOUTS.length; i++) {
            TextView item = new TextView(anchor.getContext());
            item.setText(LAYOUTS[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(24, 16, 24, 16);
            // Copied into an effectively final local for the lambda; tapping the second item sends
            // nowLayout 1.
            int layout = i;
            item.setOnClickListener(v -> {
                JSONObject data = new JSONObject();
                try {
                    data.put("nowLayout", layout);
                } catch (JSONException ignored) {
                }
                // Uses the same name and id, is sent to everyone, and has save true.
                TKRoomManager.getInstance().pubMsg("switchLayout", "switchLayout", RoomPubMsgToIdUtil.getInstance().getToAll(), data.toString(), true, null, null);
                dismiss();
            });
            list.addView(item);
        }
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            // The field is kept after dismiss, so getLayoutPopupWindow returns the closed window
            // until the next showing.
            popupWindow.dismiss();
        }
    }
}
