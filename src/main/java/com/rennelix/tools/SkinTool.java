/*
 * Sets the loading image and starts it spinning endlessly.
 */
package com.rennelix.tools;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.TKLiveUISDK.R;

/**
 * The live room's look: the loading mark that turns while the room opens.
 */
public class SkinTool {
    private static final SkinTool instance = new SkinTool();

    public static SkinTool getmInstance() {
        return instance;
    }

    public void setLoadingSkin(Activity activity, ImageView loading) {
        loading.setImageResource(R.drawable.tk_live_loading_skin);
        // Pivots at half the view's width and height, so the image turns about its own center.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        // One full turn per second, repeated forever; the linear rate keeps the speed even instead
        // of easing at the end of each turn.
        turn.setInterpolator(new LinearInterpolator());
        loading.startAnimation(turn);
    }
}
