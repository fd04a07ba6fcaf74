/*
 * Draws strokes as straight segments over a video and, while drawing is on, records the user's
 * touches as new strokes. Strokes live in SharePadMgr's shared map under one key, so clearPab
 * removes them for every reader of that map. Points are stored as fractions of the view's size, so
 * a stroke scales with the view.
 */
package com.talmeno.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmeno.bean.TL_PadAction;
import com.talmeno.manage.SharePadMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing layer over a video: shows the strokes kept in SharePadMgr under "videoWhiteboard-1"
 * (points relative to the view's size) and, with drawing shown, adds the user's own strokes.
 */
public class VideoPaint extends View {
    static final String KEY = "videoWhiteboard-1";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SharePadMgr padMgr;
    private boolean drawShow;
    private TL_PadAction current;

    public VideoPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPadMgr(SharePadMgr padMgr) {
        this.padMgr = padMgr;
    }

    public void setContext(Context context) {
    }

    /** true: the user may draw. */
    public void setDrawShow(boolean drawShow) {
        this.drawShow = drawShow;
    }

    public void clearPab() {
        if (padMgr != null) padMgr.mSumLetty.remove(KEY);
        invalidate();
    }

    /** mode 3: the layer follows the video's size. */
    public void setPadSizeAndMode(int mode, int width, int height) {
        invalidate();
    }

    private List<TL_PadAction> actions() {
        if (padMgr == null) return new ArrayList<>();
        List<TL_PadAction> list = padMgr.mSumLetty.get(KEY);
        if (list == null) padMgr.mSumLetty.put(KEY, list = new ArrayList<>());
        return list;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refuses the touch when drawing is off, no manager is set, or the view has no width yet;
        // the width check keeps the division below from giving infinity.
        if (!drawShow || padMgr == null || getWidth() == 0) return false;
        // Example: a touch at (150, 90) on a 300 by 180 view is kept as (0.5, 0.5).
        PointF p = new PointF(event.getX() / getWidth(), event.getY() / getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down starts a marker stroke with the current global pen colour and size and adds
            // it to the map at once, so it is drawn while in progress.
            current = new TL_PadAction();
            current.nActionMode = TL_PadAction.factoryType.ft_markerPen;
            current.nPenColor = GlobalToolsType.global_pencolor;
            current.nPenWidth = GlobalToolsType.global_pensize;
            actions().add(current);
        }
        if (current != null) current.points.add(p);
        // The up point is added before the stroke ends; moves that come with no stroke open are
        // dropped.
        if (event.getAction() == MotionEvent.ACTION_UP) current = null;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The containsKey check stops actions() from putting an empty list into the map on every
        // draw.
        if (padMgr == null || !padMgr.mSumLetty.containsKey(KEY)) return;
        for (TL_PadAction a : actions()) {
            paint.setColor(a.nPenColor);
            paint.setStrokeWidth(a.nPenWidth);
            for (int i = 1; i < a.points.size(); i++) {
                PointF s = a.points.get(i - 1), e = a.points.get(i);
                canvas.drawLine(s.x * getWidth(), s.y * getHeight(), e.x * getWidth(), e.y * getHeight(), paint);
            }
        }
    }
}
