/*
 * Animates the scroll position between 0 and the width by which the first child overflows. It
 * reverses at each end and runs until the view is detached.
 */
package com.quarero.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A row that scrolls its too-wide content to the end and back, over and over. */
public class AutoHScrollView extends HorizontalScrollView {
    private ValueAnimator animator;

    public AutoHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onStartScroll() {
        // This needs a first child and measured sizes, so call it after layout. Content no wider
        // than the view gives a range of 0 or less, and nothing starts.
        int range = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        if (range <= 0 || (animator != null && animator.isRunning())) {
            return;
        }
        animator = ValueAnimator.ofInt(0, range);
        // The rate is 20 ms per pixel: 500 px of overflow takes 10 s each way.
        animator.setDuration(range * 20L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
