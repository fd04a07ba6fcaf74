package com.obnovex.cloudplayer.corelibrary.weiget.floatbg;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Something drawn at a spot of a floating background, with its alpha and colour. */
public abstract class FloatObject {
    protected float x;
    protected float y;
    protected int alpha;
    protected int color;

    public FloatObject(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public abstract void drawFloatObject(Canvas canvas, float x, float y, Paint paint);
}
