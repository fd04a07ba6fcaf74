/*
 * The caller feeds each touch event to onTouch and lays the view out at any bounds it returns.
 * drag tells the caller whether the current gesture has become a drag.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Drags a view inside its parent; a touch that does not move counts as a click. */
class DragHelper {
    private final View view;
    /**
     * Raw screen coordinates, so moving the view does not shift the reference point during the
     * gesture.
     */
    private float downX, downY;
    private int startL, startT;
    boolean drag;

    DragHelper(View view) {
        this.view = view;
    }

    /** Returns the new bounds {l, t, r, b} while dragging, else null. */
    int[] onTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                downY = e.getRawY();
                startL = view.getLeft();
                startT = view.getTop();
                drag = false;
                return null;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                // Moves are ignored until one passes the touch slop; with a slop of 24 px, a move
                // of (10, 10) is about 14 px and is ignored. Once drag is set, it stays set for
                // the rest of the gesture even if the finger comes back.
                if (!drag && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    return null;
                }
                drag = true;
                View parent = (View) view.getParent();
                // Clamped to the parent: with a parent 1080 wide and a view 200 wide, left stays
                // in 0..880, so startL 850 plus dx 100 lands at 880.
                int l = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), startL + (int) dx));
                int t = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), startT + (int) dy));
                return new int[]{l, t, l + view.getWidth(), t + view.getHeight()};
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop clicks.
                if (!drag) {
                    view.performClick();
                }
                return null;
            // ACTION_CANCEL falls here, so a cancelled touch never clicks.
            default:
                return null;
        }
    }
}
