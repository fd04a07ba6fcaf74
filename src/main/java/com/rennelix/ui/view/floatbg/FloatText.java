package com.rennelix.ui.view.floatbg;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The watermark text of the live screens (the player library's floating text). */
public class FloatText extends com.obnovex.cloudplayer.corelibrary.weiget.floatbg.FloatText {
    public FloatText(float x, float y, String text, Activity activity) {
        super(x, y, text, activity);
    }

    void draw(Canvas canvas, float offset, Paint paint, int width, int height) {
        drawFloatObject(canvas, ((x + offset) % 1f) * width, ((y + offset / 2) % 1f) * height, paint);
    }
}
