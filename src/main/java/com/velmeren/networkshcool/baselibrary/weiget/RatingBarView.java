/*
 * The constructor reads starCount from the attributes, falling back to the given count, adds that
 * many ImageViews in order and shows them all empty. Each star's click listener captures its
 * 1-based rating, so tapping the third star fills three and reports 3 with the view's tag. setStar
 * and setStarCount3 only redraw the images, and clickability is checked at tap time.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * A row of stars (five unless starCount says otherwise); while clickable, tapping a star rates up to
 * it and tells the listener.
 */
public class RatingBarView extends LinearLayout {
    private final int stars;
    private OnRatingListener onRatingListener;

    public interface OnRatingListener {
        void onRating(Object tag, int rating);
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 5);
    }

    public RatingBarView(Context context, int stars) {
        this(context, null, stars);
    }

    private RatingBarView(Context context, AttributeSet attrs, int stars) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // A starCount attribute overrides the constructor's count; with no attrs none is found and
        // the given count is kept.
        this.stars = array.getInt(R.styleable.RatingBarView_starCount, stars);
        array.recycle();
        for (int i = 0; i < this.stars; i++) {
            ImageView star = new ImageView(context);
            int rating = i + 1;
            star.setOnClickListener(v -> {
                // Making the view non-clickable turns taps into no-ops without removing the
                // listeners.
                if (!isClickable()) return;
                setStar(rating, false);
                if (onRatingListener != null) onRatingListener.onRating(getTag(), rating);
            });
            addView(star);
        }
        setStar(0, false);
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    /** Fills the first count stars. */
    public void setStar(int count, boolean animation) {
        // A count of 0 or below empties every star; a count of stars or more fills them all.
        for (int i = 0; i < stars; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count ? R.drawable.ic_rating_star_on : R.drawable.ic_rating_star_off);
        }
    }

    public void setStarCount3(int count) {
        setStar(count, false);
    }
}
