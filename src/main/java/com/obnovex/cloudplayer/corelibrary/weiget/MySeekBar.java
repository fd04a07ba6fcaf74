/*
 * Extends the app-compat SeekBar in two ways. When seeking is turned off, touches are swallowed
 * and the listener is told once per press. After the normal bar is drawn, a small white dot is
 * painted at each fraction given by setTickPositons.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.obnovex.cloudplayer.corelibrary.listener.TKVideoPlayerListener;

/** A SeekBar that can refuse dragging (telling the listener) and draws tick marks at fractions of its width. */
public class MySeekBar extends AppCompatSeekBar {
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fractions of the track width, from 0 at the left padding to 1 at the right; null means no
     * dots.
     */
    private float[] ticks;
    private boolean seekable = true;
    private TKVideoPlayerListener tkVideoPlayerListener;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(0xFFFFFFFF);
    }

    public void setTickPositons(float[] positions) {
        ticks = positions;
        invalidate();
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public void setTkVideoPlayerListener(TKVideoPlayerListener listener) {
        tkVideoPlayerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekable) {
            // Only ACTION_DOWN prompts, so one press gives one prompt rather than one per move
            // event.
            if (event.getAction() == MotionEvent.ACTION_DOWN && tkVideoPlayerListener != null) {
                tkVideoPlayerListener.onDoNotDragProgressPrompt();
            }
            // Returning true still consumes the gesture, so the bar never moves while seekable is
            // false.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ticks != null) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            for (float t : ticks) {
                // Example: width 220 with padding 10 on each side gives w 200, so t 0.5 puts a dot
                // of radius 4 at x 110, centred vertically.
                canvas.drawCircle(getPaddingLeft() + w * t, getHeight() / 2f, 4, tickPaint);
            }
        }
    }
}
