/*
 * Converts dp to pixels, rounding to nearest: 10 dp at density 2.75 is 27.5 plus 0.5, giving 28.
 */
package com.obnovex.cloudplayer.corelibrary.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
