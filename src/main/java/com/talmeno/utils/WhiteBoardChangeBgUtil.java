package com.talmeno.utils;

import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** The blank whiteboard's background colour of each page ("ChangeWbBg" gives it for the page shown). */
public class WhiteBoardChangeBgUtil {
    private static final Map<Integer, String> colors = new HashMap<>();
    private static int page = 1;

    public static void showPageNum(int pageNum) {
        page = pageNum;
    }

    /** color null: the page's colour as it was set (white if none). */
    public static void changeBg(FrameLayout layout, String color) {
        if (color != null) colors.put(page, color);
        String c = colors.get(page);
        try {
            layout.setBackgroundColor(c == null ? Color.WHITE : Color.parseColor(c));
        } catch (IllegalArgumentException e) {
            layout.setBackgroundColor(Color.WHITE);
        }
    }

    public static void clearData() {
        colors.clear();
        page = 1;
    }
}
