/*
 * Keeps the paint popup's colour and width choices in static fields. The chosen colour and the
 * pen-width index are saved in the private shared preferences "tk_paint_tools". The get methods
 * load saved values into the statics and keep the current value when nothing is stored. The save
 * methods write the statics back.
 */
package com.zalnotra.painttools;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmeno.common.GlobalToolsType;
import com.talmeno.common.ToolsType;
import com.zalnotra.utils.ColorConversionUtil;

/** The paint colours and widths offered by the popup, and the user's choice kept between rooms. */
public class PaintToolsResourceData {
    public static final int[] colors = {0xFF000000, 0xFFFFFFFF, 0xFFFF0000, 0xFFFFA500, 0xFFFFD700, 0xFF00C853, 0xFF2979FF, 0xFF9C27B0};
    public static int[] paintWidthValues = {6, 12, 24, 36};
    public static int selectColor = 0xFFFF0000;
    public static int saveWidthPenPos = 1;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("tk_paint_tools", Context.MODE_PRIVATE);
    }

    public static void getPaintSaveWidth(Context context) {
        // Clamped to the last index, so with four widths a stored 5 becomes 3.
        saveWidthPenPos = Math.min(sp(context).getInt("pen_width_pos", saveWidthPenPos), paintWidthValues.length - 1);
    }

    public static void getCustomColorList(Context context) {
        selectColor = sp(context).getInt("color", selectColor);
    }

    public static int getSelectColor() {
        return selectColor;
    }

    public static String getSelectColorString() {
        return ColorConversionUtil.colorTo16(selectColor);
    }

    public static void savePaintColor(Context context) {
        sp(context).edit().putInt("color", selectColor).apply();
    }

    public static void savePaintWidth(Context context, ToolsType type) {
        // Only the pen tool's width is saved; other tool types write nothing.
        if (type == ToolsType.pen) {
            // Looks up the current pen size in the width list, so a pen size of 24 saves index 2.
            // A size that matches no entry saves the previous index unchanged.
            for (int i = 0; i < paintWidthValues.length; i++) {
                if (paintWidthValues[i] == GlobalToolsType.global_pensize) saveWidthPenPos = i;
            }
            sp(context).edit().putInt("pen_width_pos", saveWidthPenPos).apply();
        }
    }
}
