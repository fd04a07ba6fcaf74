/*
 * Playback speed picker with five fixed choices: 0.5, 1, 1.25, 1.5 and 2. mScreen chooses between
 * a small popup that floats above the anchor and a big panel docked to the right. The constructor
 * must run initView, initListener and initWindowView in that order, since the listeners need the
 * found views and window setup needs mView. setCurrentSpeed highlights the entry whose text
 * matches the current speed. A tap highlights the chosen entry, reports it as a float to
 * SpeedChangeListener and dismisses the popup.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

public class TKSpeedPopupView extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    /**
     * Must be 0 or 1, because any other value inflates no layout and the later findViewById calls
     * fail on a null mView.
     */
    private int mScreen = 0;//0:小屏幕1：大屏幕
    private View mView;
    private int popupHeight;
    private int popupWidth;

    private String speed = "1X";

    private TextView m05Tv, m1Tv, m125Tv, m15Tv, m2Tv;
    private SpeedChangeListener speedChangeListener;
    private LinearLayout mSpeedContainer;

    public TKSpeedPopupView(Context context) {
        this(context, 0);
    }

    public TKSpeedPopupView(Context context, int screen) {
        super(context);
        mContext = context;
        this.mScreen = screen;
        initView();
        initListener();
        initWindowView();
    }

    private void initView() {

        // The same five view ids have to exist in both layouts, because the lookups below run
        // whichever layout was inflated.
        if (mScreen == 0) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_speed_small, null);
        } else if (mScreen == 1) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_speed_big, null);
        }

        m05Tv = (TextView) mView.findViewById(R.id.speed_0_5_tv);
        m1Tv = (TextView) mView.findViewById(R.id.speed_1_tv);
        m125Tv = (TextView) mView.findViewById(R.id.speed_1_25_tv);
        m15Tv = (TextView) mView.findViewById(R.id.speed_1_5_tv);
        m2Tv = (TextView) mView.findViewById(R.id.speed_2_tv);
        mSpeedContainer = (LinearLayout) mView.findViewById(R.id.speed_container_ll);


    }

    private void initListener() {
        m05Tv.setOnClickListener(TKSpeedPopupView.this);
        m1Tv.setOnClickListener(TKSpeedPopupView.this);
        m125Tv.setOnClickListener(TKSpeedPopupView.this);
        m15Tv.setOnClickListener(TKSpeedPopupView.this);
        m2Tv.setOnClickListener(TKSpeedPopupView.this);
    }

    private void initWindowView() {
        setContentView(mView);
        if (mScreen == 0) {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The small popup is measured up front so that show can centre it over the anchor
            // before it has ever been drawn.
            mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = mView.getMeasuredWidth();    //  获取测量后的宽度
            popupHeight = mView.getMeasuredHeight();
        } else if (mScreen == 1) {
            Log.d("goyw", "ScreenTools.getScreenWidth() * 3 / 10 " + (ScreenTools.getScreenWidth() * 3 / 10));
            // A pad takes 30% of the screen width and a phone takes 30% of the screen height. For
            // example, a phone reporting a height of 2400 gets a 720 px panel.
            if (ScreenTools.getInstance().isPad(mContext)) {
                setWidth(ScreenTools.getScreenWidth() * 3 / 10);
            } else {
                setWidth(ScreenTools.getScreenHeight() * 3 / 10);
            }
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setAnimationStyle(R.style.pop_animation);
        }

        setBackgroundDrawable(new ColorDrawable(0x0));
        setOutsideTouchable(true);
        setClippingEnabled(false);
    }

    /**
     * The small mode centres the popup over the anchor and lifts it an extra 40dp above it. For
     * example, an anchor at x=100 that is 60 wide and a popup 80 wide give x = 100+30-40 = 90.
     */
    public void show(final View parent) {
        if (mScreen == 0) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            showAtLocation(parent, Gravity.NO_GRAVITY,
                    location[0] + parent.getWidth() / 2 - popupWidth / 2,
                    location[1] - popupHeight - ScreenUtil.dp2px(mContext, 40));

        } else if (mScreen == 1) {
            showAtLocation(parent, Gravity.RIGHT, 0, 0);
        }

    }

    public void setSpeedChangeListener(SpeedChangeListener speedChangeListener) {
        this.speedChangeListener = speedChangeListener;
    }

    /**
     * The label from the video_speed string is treated as normal speed and stored as "1.0X". Every
     * other value is matched exactly against each entry's text, so a value that matches no entry
     * leaves every entry in the normal colour.
     */
    public void setCurrentSpeed(String speedStr) {
        this.speed = speedStr;
        if (mContext.getResources().getString(R.string.video_speed).equals(speedStr)) {
            this.speed = "1.0X";
        }
        Log.d("goyw", "speed" + speed);
        for (int i = 0; i < mSpeedContainer.getChildCount(); i++) {
            // Every child of speed_container_ll is cast to TextView, so the container must hold
            // only TextViews.
            TextView textView = (TextView) mSpeedContainer.getChildAt(i);
            if (speed.equals(textView.getText().toString())) {
                ((TextView) mSpeedContainer.getChildAt(i)).setTextColor(Color.parseColor("#FF3997F8"));
            } else {
                ((TextView) mSpeedContainer.getChildAt(i)).setTextColor(Color.parseColor("#FFFFFFFF"));
            }
        }
    }

    public interface SpeedChangeListener {
        void speedChange(float speed);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing at all: no colour changes and no dismiss.
        if (speedChangeListener != null) {
            //先恢复
            m05Tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
            m1Tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
            m125Tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
            m15Tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
            m2Tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
            int id = v.getId();
            if (id == R.id.speed_0_5_tv) {
                m05Tv.setTextColor(mContext.getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(0.5f);
            } else if (id == R.id.speed_1_tv) {
                m1Tv.setTextColor(mContext.getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(1f);
            } else if (id == R.id.speed_1_25_tv) {
                m125Tv.setTextColor(mContext.getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(1.25f);
            } else if (id == R.id.speed_1_5_tv) {
                m15Tv.setTextColor(mContext.getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(1.5f);
            } else if (id == R.id.speed_2_tv) {
                m2Tv.setTextColor(mContext.getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(2f);
            }
            // Dismiss runs after the callback, and only when a listener is set.
            dismiss();
        }
    }
}
