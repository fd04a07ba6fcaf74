package com.rennelix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** The floating video window: dragged by touch, always kept inside the screen (wid x hid, turned with the screen). */
public class TkLiveFloatLayout extends RelativeLayout {
    private int wid, hid;
    private float lastX, lastY;
    private boolean isVertical = true;

    public TkLiveFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the screen's short and long sides until the screen hands them on (it does so on a rotation)
        wid = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        hid = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public void onRefresh(boolean isVertical) {
        this.isVertical = isVertical;
        moveBy(0, 0);
    }

    public void onRefresh(boolean isVertical, boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        onRefresh(isVertical);
    }

    public void TouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
        lastX = event.getRawX();
        lastY = event.getRawY();
    }

    private void moveBy(float dx, float dy) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp == null) return;
        int w = isVertical ? wid : hid, h = isVertical ? hid : wid;
        lp.leftMargin = Math.max(0, Math.min(lp.leftMargin + (int) dx, w - lp.width));
        lp.topMargin = Math.max(0, Math.min(lp.topMargin + (int) dy, h - lp.height));
        setLayoutParams(lp);
    }
}
