/*
 * Shows the tool-case menu as a drop-down below an anchor view and turns each pick into a call on
 * the shared ToolCaseMgr, which puts the tool on the activity's content view. One instance serves
 * the process. Each showPopupWindow builds a new menu and PopupWindow and keeps it in popupWindow,
 * which dismiss closes. Closing that window is passed on to whichever listener
 * setOnDismissListener last stored.
 */
package com.zalnotra.toolcase.toolsmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.toolcase.ToolCaseMgr;

/** The tool-case menu under the title bar: the lottery and the shared editor, each at work on the classroom screen. */
public class ToolsPopupWindow {
    private static final ToolsPopupWindow instance = new ToolsPopupWindow();
    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener onDismissListener;

    public static ToolsPopupWindow getInstance() {
        return instance;
    }

    public void showPopupWindow(CompoundButton button, View anchor, int layoutState) {
        LinearLayout menu = new LinearLayout(anchor.getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.color.black_70);
        // The tools go into the activity's content view, the same container the large-class room
        // hands to ToolCaseMgr for received SyncEdit messages.
        ViewGroup screen = anchor.getRootView().findViewById(android.R.id.content);
        addTool(menu, R.string.tk_tool_lottery, () -> ToolCaseMgr.getInstance().lottery(screen));
        addTool(menu, R.string.tk_tool_sync_edit, () -> ToolCaseMgr.getInstance().openSyncEdit(screen));
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The listener is read when the window closes, not when it opens, so one set after showing
        // still runs; with none set, closing does nothing more.
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    /** Picking a tool closes the menu, then the tool does its work. */
    private void addTool(LinearLayout menu, int name, Runnable work) {
        TextView item = new TextView(menu.getContext());
        item.setText(name);
        item.setTextColor(0xFFFFFFFF);
        item.setPadding(24, 16, 24, 16);
        // The menu is dismissed before the tool runs, so it is gone even when the tool stops
        // early, as lottery does when the room has no student.
        item.setOnClickListener(v -> {
            dismiss();
            work.run();
        });
        menu.addView(item);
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
