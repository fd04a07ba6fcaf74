/*
 * Draws a list of float texts at positions shifted by a shared offset that a self-reposting
 * runnable advances. startFloat begins the loop and shows the view; endFloat stops it and hides
 * the view. Each tick invalidates the view so onDraw redraws every text at the new offset.
 */
package com.rennelix.ui.view.floatbg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A layer that drifts its float objects slowly across the screen (the watermark). */
public class FloatBackground extends View {
    /**
     * Static and shared by every instance; startFloat resets it to false.
     */
    public static boolean isConfigChanged;
    private final List<FloatText> floatTexts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;
    private boolean floating;
    private final Runnable drift = new Runnable() {
        @Override
        public void run() {
            // Adds 0.002 every 50 ms and wraps at 1, so one full cycle takes 500 ticks, about 25
            // seconds.
            offset = (offset + 0.002f) % 1f;
            invalidate();
            // Checking the flag here also stops a tick that is already running from posting again
            // after endFloat.
            if (floating) postDelayed(this, 50);
        }
    };

    public FloatBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFloatView(FloatText floatText) {
        floatTexts.add(floatText);
    }

    public void startFloat() {
        floating = true;
        isConfigChanged = false;
        setVisibility(VISIBLE);
        // Removes any pending tick first, so calling startFloat twice never runs two loops at
        // double speed.
        removeCallbacks(drift);
        post(drift);
    }

    public void endFloat() {
        floating = false;
        removeCallbacks(drift);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (FloatText t : floatTexts) {
            t.draw(canvas, offset, paint, getWidth(), getHeight());
        }
    }
}
