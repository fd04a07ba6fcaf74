/*
 * Side panel popup for speed choice in landscape. It inflates the big speed layout, takes 30% of
 * the screen width and the full height, and slides in from the right edge using the pop_animation
 * style. Tapping outside closes it.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

/**
 * 横屏状态下的speed
 */
public class TKSpeedBigPopupView extends PopupWindow {
    private Context mContext;

    private View mView;

    private String mContent;

    public TKSpeedBigPopupView(Context context) {
        super(context);
        mContext = context;
        initView();
        // initView must run first, because initWindowView installs mView as the content view.
        initWindowView();
        initListener();
    }

    private void initView() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_speed_big, null);
    }

    private void initListener() {

    }

    private void initWindowView() {
        setContentView(mView);
        // The integer math multiplies before dividing, so a 1920 px wide screen gives 1920*3/10 =
        // 576 px.
        setWidth(ScreenTools.getScreenWidth() * 3  / 10);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x0));
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setAnimationStyle(R.style.pop_animation);
    }

    public void show(final View parent) {
        // With RIGHT gravity and zero offsets, the panel is pinned to the right edge of the
        // parent's window.
        showAtLocation(parent, Gravity.RIGHT, 0, 0);
    }

}
