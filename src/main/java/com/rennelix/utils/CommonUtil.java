/*
 * Small view helpers that tint an ImageView's drawable from a hex or "rgb(r,g,b)" color string and
 * throttle repeated clicks. Both click checks share the static lastTime, so a click in one place
 * can suppress another elsewhere within 500 ms.
 */
package com.rennelix.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public class CommonUtil {

    public static final long CLICK_TIME = 500;

    public static void changeBtimapColor(ImageView imgIm, String color) {
        // Any string containing "rgb" is first turned into "#RRGGBB" form, because
        // Color.parseColor does not accept the rgb() form.
        if (color.contains("rgb")) {
            int[] rgb = getRgb(color);
            color = rgb2Hex(rgb);
        }
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(imgIm.getDrawable().mutate());
        DrawableCompat.setTint(drawable, Color.parseColor(color));
        imgIm.setImageDrawable(drawable);

    }

    /**
     * Expects exactly "rgb(r,g,b)" with no spaces. "rgb(12,34,56)" splits into "rgb(12", "34" and
     * "56)"; cutting the four leading characters and the last character gives 12, 34, 56.
     */
    public static int[] getRgb(String rgb) {
        String[] temp = rgb.split(",");
        int red = Integer.parseInt(temp[0].substring(4));
        int green = Integer.parseInt(temp[1]);
        int blue = Integer.parseInt(temp[2].substring(0, temp[2].length() - 1));
        int[] rgbInt = new int[]{red, green, blue};
        return rgbInt;
    }

    /**
     * rgb转成16进制颜色
     *
     * @param rgb 传入是红绿蓝
     * @return
     */
    public static String rgb2Hex(int[] rgb) {
        String colorStr = "#";
        for (int i = 0; i < rgb.length; i++) {
            int color = rgb[i];
            // Channels outside 0..255 are clamped, which keeps both indexes into charStr within
            // 0..15.
            if (color < 0) {
                color = 0;
            } else if (color > 255) {
                color = 255;
            }
            String charStr[] = {"0", "1",
                    "2", "3",
                    "4", "5",
                    "6", "7",
                    "8", "9",
                    "A", "B",
                    "C", "D",
                    "E", "F"};
            // Two hex digits per channel: 200 gives 12 and 8, so "C8"; [255, 0, 128] becomes
            // "#FF0080".
            int a = color / 16;
            int b = color % 16;
            String hexVal = charStr[a] + charStr[b];
            colorStr += hexVal;
        }
        return colorStr;
    }

    public static long lastTime;
    private static String topTag;

    public static boolean isFastClick() {
        // Within 500 ms of the last accepted click this returns true without moving lastTime, so
        // the window counts from the last accepted click.
        if (System.currentTimeMillis() - lastTime < CLICK_TIME) {
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Throttles only repeated clicks on the same tag. A different tag, or the first call, returns
     * false; every accepted click stores its tag and time.
     */
    public static boolean isFastClick(String tag) {
        if (!TextUtils.isEmpty(topTag) && topTag.equals(tag)) {
            topTag = tag;
            if (System.currentTimeMillis() - lastTime < CLICK_TIME) {
                return true;
            }

        }
        lastTime = System.currentTimeMillis();
        topTag = tag;
        return false;
    }
}
