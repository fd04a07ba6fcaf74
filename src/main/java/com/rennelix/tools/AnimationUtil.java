package com.rennelix.tools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "like" animations of the live room: a heart that pops, and one that floats up its parent.
 */
public class AnimationUtil {
    private static final AnimationUtil instance = new AnimationUtil();

    public static AnimationUtil getInstance() {
        return instance;
    }

    /** Grows from nothing, then fades out. */
    public AnimatorSet createAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.2f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.2f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 1f, 0f));
        set.setDuration(800);
        return set;
    }

    /** Rises from the bottom of the parent to its top, fading out. */
    public AnimatorSet createAnimation(ViewGroup parent, View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0f, -parent.getHeight()),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        set.setDuration(1500);
        return set;
    }
}
