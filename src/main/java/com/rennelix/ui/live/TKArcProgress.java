/*
 * Draws a grey full ring, a blue arc running clockwise from the top for progress divided by max,
 * and the seconds rounded up as text in the middle. Each setter stores its value and calls
 * invalidate so onDraw repaints.
 */
package com.rennelix.ui.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The sign-in countdown ring: the arc left of max, with the seconds left in its middle. */
public class TKArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 1;
    private float progress;

    public TKArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        // Clamped to at least 1, so the division in onDraw can never be by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x36, 0x7a, 0xff));
        // The sweep is capped at a full circle: progress 15 of max 30 gives 180 degrees, and
        // progress 40 of max 30 gives 360.
        canvas.drawArc(oval, -90, 360 * Math.min(1f, progress / max), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ceil shows 2.1 seconds as 3s, and subtracting half of descent plus ascent centres the
        // text vertically.
        canvas.drawText((int) Math.ceil(progress) + "s", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
