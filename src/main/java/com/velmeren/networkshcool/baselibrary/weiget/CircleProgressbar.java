/*
 * Each setter stores one drawing setting and calls invalidate, and onDraw repaints the whole ring
 * from those fields, so settings may change in any order at any time. Drawing goes in layers: a
 * filled inner disc, a one-pixel outline at the view's edge, the full background track, the
 * progress arc over that track, and the text centred on top.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a percentage, with a text in its middle. COUNT_BACK draws the ring
 * counter-clockwise from the top.
 */
public class CircleProgressbar extends View {
    public enum ProgressType {COUNT, COUNT_BACK}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private ProgressType progressType = ProgressType.COUNT;
    private int outLineColor = Color.BLACK, inCircleColor = Color.TRANSPARENT;
    private int progressColor = Color.BLUE, progressBackgroundColor = Color.LTGRAY, textColor = Color.BLACK;
    private int progressLineWidth = 8, progress;
    private float textSize = 24f;
    private String text = "";

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    public void setInCircleColor(int color) {
        inCircleColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    /** Progress from 0 to 100. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is inset by half the stroke width so the thick track stays inside the view; a
        // 200x100 view with width 8 gives cx 100, cy 50 and radius 46.
        float radius = Math.min(cx, cy) - progressLineWidth / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(outLineColor);
        // The outline sits half a pixel in so its one-pixel stroke is not clipped at the view's
        // edge.
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - 0.5f, paint);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressBackgroundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(progressColor);
        // Progress 25 gives a 90-degree sweep; COUNT_BACK negates it.
        float sweep = 360f * progress / 100f;
        canvas.drawArc(arc, -90, progressType == ProgressType.COUNT_BACK ? -sweep : sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // Paint takes pixels, so the sp size is multiplied by scaledDensity.
        paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down by half the glyph height and centres the text vertically on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
