/*
 * Lets registered child views keep a gesture that begins on them. On each ACTION_DOWN it checks
 * whether the touch point lies in a visible touch view and, if so, tells the parent not to
 * intercept. The event is then dispatched normally either way.
 */
package com.rennelix.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/** The whiteboard frame: a touch that starts on one of the touch views (lists, gesture hint) stays with that view. */
public class RenneLixTouchRelativeLayout extends RelativeLayout {
    /**
     * Empty by default, so no touch is protected until setTouchView is called; each call replaces
     * the whole set.
     */
    private View[] touchViews = {};

    public RenneLixTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchView(View... views) {
        touchViews = views;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked; ViewGroup clears the disallow flag at each new gesture,
        // so the decision is made again every time.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            Rect r = new Rect();
            for (View v : touchViews) {
                // Null, hidden or off-screen views are skipped; the raw screen point is tested
                // against the view's global visible rectangle.
                if (v != null && v.isShown() && v.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
