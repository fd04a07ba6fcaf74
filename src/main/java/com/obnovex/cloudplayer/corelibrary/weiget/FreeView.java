/*
 * Lets a frame be dragged by touch and keeps it where it was dropped. DragHelper returns a new box
 * or null for each touch, and each box it returns is saved and applied. onLayout puts that box
 * back after a parent pass moves the view.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A draggable container; after a drag it keeps the spot x, y, r, b through later layouts. */
public class FreeView extends FrameLayout {
    public int x, y, r, b;
    private final DragHelper dragHelper = new DragHelper(this);

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrag() {
        return dragHelper.drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] to = dragHelper.onTouch(event);
        if (to != null) {
            x = to[0];
            y = to[1];
            r = to[2];
            b = to[3];
            layout(x, y, r, b);
        }
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All four are 0 until a drag, so r > x and b > y means a box was saved. It is reapplied
        // only if the view now sits somewhere else.
        if (r > x && b > y && (getLeft() != x || getTop() != y)) {
            setLeft(x);
            setTop(y);
            setRight(r);
            setBottom(b);
        }
    }
}
