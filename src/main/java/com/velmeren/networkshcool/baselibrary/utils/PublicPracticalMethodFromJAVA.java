/*
 * Gathers activity and view helpers behind one shared instance. They cover status and navigation
 * bar flags, starting and finishing activities with transition animations, playback entry through
 * TKSdkApi, delayed handler messages, the device language and GradientDrawable backgrounds.
 * Backgrounds are built either from colour strings or from colour resources, and the string-based
 * rectangle variants share fill, which skips empty colours. The instance holds no other fields, so
 * calls keep no state between them.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKSdkApi;


import java.util.Locale;

public class PublicPracticalMethodFromJAVA {

    private static final PublicPracticalMethodFromJAVA instance = new PublicPracticalMethodFromJAVA();

    public static PublicPracticalMethodFromJAVA getInstance() {
        return instance;
    }

    /**
     * 状态栏：fitColor 为 true 时状态栏涂成 color（颜色资源），内容在其下方；
     * 为 false 时状态栏透明，内容延伸到状态栏下。darkFont 为 true 时用深色图标。
     */
    public void transparentStatusBar(Activity activity, boolean fitColor, boolean darkFont, int color) {
        Window window = activity.getWindow();
        // Clears translucent-status so the colour set below is drawn;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The flags are built from scratch and replace the decor view's current flags, so flags
        // set earlier, such as a hidden navigation bar, are cleared.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fitColor) {
            // color here is a colour resource id, not a colour value.
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lays content out under the status bar, so the screen has to leave its own top space.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkFont) {
            // The light-status-bar flag gives dark icons for a light background.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // ORs into the current flags, unlike transparentStatusBar, so earlier layout flags stay.
        // Sticky immersive lets a swipe show the bar for a moment before it hides again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 页面跳转
     *
     * @param flags    Intent flags，-1 为不设置
     * @param isFinish 跳转后是否关闭当前页
     */
    public void intentToJump(Activity activity, Class<?> cls, int flags, Bundle bundle, boolean isFinish,
                             int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, cls);
        // -1 means no intent flags are added.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // Must come right after startActivity to apply to this transition; 0 for an animation
        // means none.
        activity.overridePendingTransition(enterAnim, exitAnim);
        // The current activity is finished only after the new one has been started from it.
        if (isFinish) {
            activity.finish();
        }
    }

    public void intentToJump(Activity activity, Class<?> cls, Bundle bundle, boolean isFinish, int enterAnim, int exitAnim) {
        // Same jump with no intent flags.
        intentToJump(activity, cls, -1, bundle, isFinish, enterAnim, exitAnim);
    }

    public void activityFinish(Activity activity, int exitAnim) {
        activity.finish();
        // Comes after finish so the exit animation replaces the default close transition; the
        // screen underneath gets no enter animation (0).
        activity.overridePendingTransition(0, exitAnim);
    }

    /** Plays a lesson's recording in the live-room SDK's playback. */
    public void handlePlayback(Activity activity, TKJoinBackRoomModel model) {
        TKSdkApi.joinPlaybackRoom(activity, model);
    }

    public void runHandlerFun(Handler handler, int what, long delayMillis) {
        // The delay counts from now, and the message carries only the what code.
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public String getCurrentLanguage() {
        // Returns the language code only, for example en, with no region.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 圆角矩形背景，颜色为 "#RRGGBB"/"#AARRGGBB"；strokeWidth 小于 0 或 strokeColor 为空时无描边
     */
    public void setDynamicShapeRECTANGLE(Context context, View view, int radius, int strokeWidth, String strokeColor, String fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        // radius is applied as pixels, not dp.
        drawable.setCornerRadius(radius);
        // A null or empty fillColor leaves the shape unfilled. A malformed colour string makes
        // Color.parseColor throw IllegalArgumentException.
        fill(drawable, strokeWidth, strokeColor, fillColor);
        view.setBackground(drawable);
    }

    /**
     * 同上，颜色为资源 id；资源 id 为 -1 时不描边
     */
    public void setDynamicShapeRECTANGLE(Context context, View view, int radius, int strokeWidth, int strokeColorRes, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // The fill id must name a real colour resource; only the stroke can be turned off, with -1
        // or a width that is not above 0.
        drawable.setColor(ContextCompat.getColor(context, fillColorRes));
        if (strokeWidth > 0 && strokeColorRes != -1) {
            drawable.setStroke(strokeWidth, ContextCompat.getColor(context, strokeColorRes));
        }
        view.setBackground(drawable);
    }

    /**
     * 四角分别设置圆角（左上、右上、右下、左下）；gradientColors 不为空时用渐变色代替 fillColor
     */
    public void setDynamicShapeRECTANGLE2(View view, float topLeft, float topRight, float bottomRight, float bottomLeft,
                                          int strokeWidth, String strokeColor, int[] gradientColors, String fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        // Radii come in x,y pairs per corner, clockwise from top-left. For example, (8, 8, 0, 0)
        // rounds only the top corners.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        fill(drawable, strokeWidth, strokeColor, fillColor);
        if (gradientColors != null) {
            // Set after fill, so the gradient replaces any solid fillColor; a GradientDrawable
            // runs top to bottom by default.
            drawable.setColors(gradientColors);
        }
        view.setBackground(drawable);
    }

    public void setDynamicShapeOVAL(Context context, View view, int size, String fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // setSize gives the drawable an intrinsic size in pixels; the view's bounds still decide
        // the drawn size.
        drawable.setSize(size, size);
        // Parsed with no empty check, so fillColor is required here.
        drawable.setColor(Color.parseColor(fillColor));
        view.setBackground(drawable);
    }

    private void fill(GradientDrawable drawable, int strokeWidth, String strokeColor, String fillColor) {
        if (!TextUtils.isEmpty(fillColor)) {
            drawable.setColor(Color.parseColor(fillColor));
        }
        // A stroke needs a positive width and a non-empty colour, so a width of 0 also means no
        // stroke.
        if (strokeWidth > 0 && !TextUtils.isEmpty(strokeColor)) {
            drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        }
    }

    /** Asks for the permissions on a PermissionsActivity, which reports to the listener. */
    public void startPermissionsActivity(Activity activity, String[] permissions, com.velmeren.networkshcool.baselibrary.ui.activities.PermissionsActivity.PermissionsListener listener, int requestCode) {
        com.velmeren.networkshcool.baselibrary.ui.activities.PermissionsActivity.start(activity, permissions, listener, requestCode);
    }
}
