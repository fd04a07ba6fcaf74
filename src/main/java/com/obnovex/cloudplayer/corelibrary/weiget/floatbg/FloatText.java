/*
 * Draws a fixed text string as a floating object at the coordinates the caller passes to
 * drawFloatObject. Each draw reconfigures the caller's shared Paint, so the text size and color
 * apply only to this object's text.
 */
package com.obnovex.cloudplayer.corelibrary.weiget.floatbg;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

public class FloatText extends FloatObject{

    String text;
    Activity activity;

    public FloatText(float x, float y, String text, Activity activity) {
        super(x, y);
        this.text=text;
        this.activity=activity;
        setAlpha(255);
        setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void drawFloatObject(Canvas canvas, float x, float y, Paint mPaint) {
        // Text size is recomputed on every draw by converting 14 dp to pixels for the activity's
        // screen density, because the shared paint may carry another object's size.
        mPaint.setTextSize(ScreenUtil.dp2px(activity,14.0F));
        // The paint is always set to white here, whatever color was set through setColor.
        mPaint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, mPaint);
    }
}
