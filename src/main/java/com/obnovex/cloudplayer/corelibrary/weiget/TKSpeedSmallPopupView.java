/*
 * Speed popup that floats directly above an anchor view. Its natural size is measured once at
 * construction, and show uses that size to centre it horizontally over the anchor with its bottom
 * edge at the anchor's top.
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

public class TKSpeedSmallPopupView extends PopupWindow {
    private Context mContext;

    private View mView;
    int popupHeight;
    int popupWidth;

    public TKSpeedSmallPopupView(Context context) {
        super(context);
        mContext = context;
        initView();
        initWindowView();
    }

    private void initView() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_speed_small, null);
    }

    private void initWindowView() {
        setContentView(mView);
        // Only the height is set. The measured popupWidth is used for placement but never passed
        // to setWidth.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x0));
        setOutsideTouchable(false);
        setClippingEnabled(false);
        // UNSPECIFIED lets the layout report its natural size. That size is fixed here and not
        // measured again before each show.
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = mView.getMeasuredWidth();    //  获取测量后的宽度
        popupHeight = mView.getMeasuredHeight();
    }

    public void show(final View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // For example, an anchor at (200, 900) that is 100 wide, with a popup 120x60, gives x =
        // 200+50-60 = 190 and y = 900-60 = 840.
        showAtLocation(parent, Gravity.NO_GRAVITY,
                location[0] + parent.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);

    }
}
