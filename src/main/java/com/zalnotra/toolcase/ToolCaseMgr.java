package com.zalnotra.toolcase;

import android.view.View;

/** The classroom tools on screen (lottery, shared editor); cleared on leave or reconnect. */
public class ToolCaseMgr {
    private static final ToolCaseMgr instance = new ToolCaseMgr();
    public View lotteryVideoView;
    public SyncEditView syncEditView;

    public static ToolCaseMgr getInstance() {
        return instance;
    }

    /** Removes the tools from the screen; all: also the ones kept across a reconnect. */
    public void cleanData(boolean all) {
        if (lotteryVideoView != null && lotteryVideoView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) lotteryVideoView.getParent()).removeView(lotteryVideoView);
        }
        lotteryVideoView = null;
        syncEditView = null;
    }

    public void closePopupWindowWithClassBegin() {
        cleanData(false);
    }

    /** The shared editor: it accepts input only while the user may draw. */
    public static class SyncEditView extends android.widget.EditText {
        public SyncEditView(android.content.Context context) {
            super(context);
        }

        public void setPropertyCanDraw(boolean canDraw) {
            setEnabled(canDraw);
        }
    }
}
