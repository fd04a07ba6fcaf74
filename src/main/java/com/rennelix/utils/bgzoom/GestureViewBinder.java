/*
 * Pinch-zooms and drags a target view inside its frame and reports each change to a listener. A
 * touch listener on the frame feeds every event to a scale detector and a scroll detector. All
 * translation goes through move(), which clamps it so the scaled content always covers the frame.
 * Scale and scroll can also be set from outside as fractions, which getScale and
 * getScrollPercentX/Y report in the same form.
 */
package com.rennelix.utils.bgzoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pinch zoom and drag of a view inside its frame. A scroll position is the fraction of the scaled
 * width (height) left of (above) the frame's edge: 0 shows the content's left (top) edge.
 */
public class GestureViewBinder {
    private final View target;
    private OnScaleScrollListener listener;
    private boolean fullGroup;
    /**
     * defultZoom is the baseline scale: getScale reports scale divided by it, and remote zooms are
     * multiplied by it. defultLeft shifts the horizontal scroll fraction.
     */
    private float defultZoom = 1, defultLeft, scale = 1;

    public static GestureViewBinder bind(Context context, ViewGroup group, View target) {
        return new GestureViewBinder(context, group, target);
    }

    private GestureViewBinder(Context context, ViewGroup group, View target) {
        this.target = target;
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector gives the change since the last event, so it is multiplied into the
                // current scale.
                setScale(scale * detector.getScaleFactor(), false);
                return true;
            }
        });
        GestureDetector scrollDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector's distances are previous minus current, so subtracting them
                // moves the content with the finger.
                move(target.getTranslationX() - dx, target.getTranslationY() - dy);
                if (listener != null) listener.onScroll();
                return true;
            }
        });
        group.setOnTouchListener((v, e) -> {
            scaleDetector.onTouchEvent(e);
            scrollDetector.onTouchEvent(e);
            // Returning true claims the gesture, so later events of the same touch reach these
            // detectors.
            return true;
        });
    }

    public void setScale(float s, boolean isSetByRemote) {
        // Clamped to between the baseline and 4; in full-group mode the floor is 1. For example,
        // with baseline 1.5, a request of 1.2 becomes 1.5, but stays 1.2 in full-group mode.
        scale = Math.max(fullGroup ? 1 : defultZoom, Math.min(s, 4));
        target.setScaleX(scale);
        target.setScaleY(scale);
        // Re-clamps the current translation, since a smaller scale narrows the allowed range;
        // going from scale 2 to 1.5 on a 1000 px view, a translation of 400 becomes 250.
        move(target.getTranslationX(), target.getTranslationY());
        // The flag lets the listener tell remote changes from the user's own.
        if (listener != null) listener.onScale(scale, isSetByRemote);
    }

    private void move(float tx, float ty) {
        // The view scales about its centre, so each side gains width*(scale-1)/2; at width 1000
        // and scale 2, translation is held within -500 to 500.
        float mx = target.getWidth() * (scale - 1) / 2, my = target.getHeight() * (scale - 1) / 2;
        target.setTranslationX(Math.max(-mx, Math.min(tx, mx)));
        target.setTranslationY(Math.max(-my, Math.min(ty, my)));
    }

    public void remoteWhiteBoardZoomAndScroll(float zoom, float scrollLeftAndRight, float scrollUpAndDown) {
        // The incoming zoom is relative to the baseline, the inverse of getScale; setScale may
        // clamp it.
        setScale(zoom * defultZoom, true);
        int w = target.getWidth(), h = target.getHeight();
        // Inverse of getScrollPercentX/Y. At width 1000, scale 2, defultLeft 0 and a scroll of
        // 0.25, translation is 500 - 0.25*2000 = 0, so the view is centred.
        move(w * (scale - 1) / 2 - (scrollLeftAndRight + defultLeft) * w * scale, h * (scale - 1) / 2 - scrollUpAndDown * h * scale);
    }

    public void resetTranslationXY() {
        move(0, 0);
    }

    public float getScale() {
        return scale / defultZoom;
    }

    /** The scroll as remoteWhiteBoardZoomAndScroll reads it: share of the zoomed width left of the view. */
    public float getScrollPercentX() {
        // At width 1000 and scale 2, translation 500 gives 0 (left edge showing) and -500 gives
        // 0.5, so the range is 0 to (scale-1)/scale.
        return (target.getWidth() * (scale - 1) / 2 - target.getTranslationX()) / (target.getWidth() * scale) - defultLeft;
    }

    public float getScrollPercentY() {
        // Same formula as X without the defultLeft shift.
        return (target.getHeight() * (scale - 1) / 2 - target.getTranslationY()) / (target.getHeight() * scale);
    }

    public void setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
    }

    public void setListener(OnScaleScrollListener listener) {
        this.listener = listener;
    }

    public void setDefultZoom(float defultZoom) {
        this.defultZoom = defultZoom;
    }

    public void setDefultLeft(float defultLeft) {
        this.defultLeft = defultLeft;
    }

    public interface OnScaleScrollListener {
        void onScroll();

        void onScale(float scale, boolean isSetByRemote);
    }
}
