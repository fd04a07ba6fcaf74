package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The area over the board. It passes touches to the board's paint layer only when the user may draw
 * (or uses the mouse tool); in zoom mode it keeps them for the pinch and scroll binder.
 */
public class CourseTouchLayout extends RelativeLayout {
    private boolean canCanvas, useMouse, zoomSelected;
    private View paintView;
    private PagesViewTemp pagesView;
    private ToolsView toolsView;
    private float itemScale = 1f;

    public CourseTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanCanvas(boolean canCanvas) {
        this.canCanvas = canCanvas;
    }

    public void setIsUseMouse(boolean useMouse) {
        this.useMouse = useMouse;
    }

    public void setPageTools(PagesViewTemp pagesView, ToolsView toolsView) {
        this.pagesView = pagesView;
        this.toolsView = toolsView;
    }

    public void setPaintView(View paintView) {
        this.paintView = paintView;
    }

    public void setSelectedDefault(boolean zoomSelected) {
        this.zoomSelected = zoomSelected;
    }

    /** The board's zoom; the page bar and tool bar stay at their size. */
    public void setItemScale(float scale) {
        itemScale = scale;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return zoomSelected || itemScale > 1f || !(canCanvas || useMouse) || paintView == null;
    }
}
