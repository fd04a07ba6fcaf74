package com.zalnotra.viewutils;

import android.view.View;
import android.view.ViewGroup;

import com.zalnotra.ui.holder.TKBaseRootHolder;

/** Off stage the live view replaces the board area; on stage the board comes back. */
public class OnetoManyLayoutUtil {
    public static void hideView(TKBaseRootHolder holder, int width, int height) {
        holder.rl_course_screenshots.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = holder.rel_control_layout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        holder.rel_control_layout.setLayoutParams(lp);
    }

    public static void showView(TKBaseRootHolder holder) {
        holder.rl_course_screenshots.setVisibility(View.VISIBLE);
    }
}
