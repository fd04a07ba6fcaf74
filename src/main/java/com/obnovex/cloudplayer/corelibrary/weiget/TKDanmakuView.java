/*
 * start, pause, resume and seekTo set the pair baseMs and since, and getCurrentTime derives the
 * video time from them. onDraw uses that time to place each stored comment, assigning rows afresh
 * on every frame. It asks for the next frame while running and shown.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Barrage: each comment has a time (ms on the video's timeline) and crosses the view from right to
 * left in DURATION ms from then, in the first free row. The view keeps its own clock, which
 * start/pause/resume/seekTo move with the video.
 */
public class TKDanmakuView extends View {
    private static final long DURATION = 8000;
    private final List<Item> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TKDanmakuContext context = new TKDanmakuContext();
    private long baseMs;
    private long since;
    private boolean running;
    private boolean shown = true;

    public TKDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContext(TKDanmakuContext context) {
        this.context = context;
    }

    /** textSize in px; mine marks the user's own comment (drawn with a border). */
    public void addDanmaku(String text, long timeMs, float textSize, int color, boolean mine) {
        Item item = new Item();
        item.text = text;
        item.time = timeMs;
        item.textSize = textSize;
        item.color = color;
        item.mine = mine;
        items.add(item);
        invalidate();
    }

    public long getCurrentTime() {
        // Example: start(10000) at uptime 50000, read at uptime 53000, gives 13000.
        return running ? baseMs + SystemClock.uptimeMillis() - since : baseMs;
    }

    public void start(long timeMs) {
        baseMs = timeMs;
        since = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void pause() {
        // The clock is frozen at its current reading before it stops, so resume continues from
        // there.
        baseMs = getCurrentTime();
        running = false;
    }

    public void resume() {
        if (!running) start(baseMs);
    }

    public void seekTo(Long timeMs) {
        // running is left as it is, so a paused view stays paused at the new time.
        baseMs = timeMs;
        since = SystemClock.uptimeMillis();
        invalidate();
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    /** Clears what is on screen now. */
    public void clear() {
        invalidate();
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        items.clear();
        if (isClearDanmakusOnScreen) invalidate();
    }

    public void release() {
        items.clear();
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = getCurrentTime();
        float rowBottom = getHeight() * context.area;
        List<Float> rowEnds = new ArrayList<>();
        paint.setAlpha((int) (255 * context.transparency));
        for (Item item : items) {
            if (item.time > now || now - item.time > DURATION) continue;
            paint.setTextSize(item.textSize * context.scaleTextSize);
            paint.setColor(item.color);
            // setColor also sets alpha from the colour, so the transparency has to be applied
            // again after it.
            paint.setAlpha((int) (255 * context.transparency));
            float w = paint.measureText(item.text);
            // x goes from the view width at the comment's time to -w after DURATION. Example:
            // width 1000, w 200 and 4000 ms in give 1000 - 1200 * 0.5 = 400.
            float x = getWidth() - (getWidth() + w) * (now - item.time) / DURATION;
            float h = paint.getTextSize() * 1.3f;
            // The loop picks the first row whose last comment, plus a gap of one line height, ends
            // at or left of x. Rows are rebuilt each frame in list order.
            int row = 0;
            while (row < rowEnds.size() && rowEnds.get(row) > x) row++;
            // Rows that would end past area times the height are not used, so the comment is
            // skipped. Example: height 300, area 0.5 and h 39 allow rows 0 to 2, because row 3
            // would end at 156.
            if ((row + 1) * h > rowBottom) continue;
            if (row == rowEnds.size()) rowEnds.add(0f);
            rowEnds.set(row, x + w + h);
            canvas.drawText(item.text, x, (row + 1) * h, paint);
            if (item.mine) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(x - 4, row * h + h * 0.2f, x + w + 4, (row + 1) * h + h * 0.25f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
        // This keeps the animation going one frame at a time. After pause or hide, frames stop
        // until something invalidates the view again.
        if (running && shown) postInvalidateOnAnimation();
    }

    private static class Item {
        String text;
        long time;
        float textSize;
        int color;
        boolean mine;
    }
}
