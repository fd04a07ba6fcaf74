package com.zalnotra.tools;

import android.content.Context;
import android.content.res.Resources;

import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

/**
 * Screen sizes and sizes scaled from the 375dp-wide design to the screen.
 */
public class ScreenScale {
    private static final float DESIGN_WIDTH = 375f;
    private static final float DESIGN_HEIGHT = 667f;

    public static int getScreenWidth() {
        return ScreenTools.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenTools.getScreenHeight();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getdptopx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A design size taken on the screen's short side. */
    public static int getScaleValueByWidth(int value) {
        return (int) (value * Math.min(getScreenWidth(), getScreenHeight()) / DESIGN_WIDTH + 0.5f);
    }

    public static int getScaleValueByWidth(Context context, int value) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (value * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH + 0.5f);
    }

    /** The screen's long side against the design's height. */
    public static float getHeightScale() {
        return Math.max(getScreenWidth(), getScreenHeight()) / DESIGN_HEIGHT;
    }
}
