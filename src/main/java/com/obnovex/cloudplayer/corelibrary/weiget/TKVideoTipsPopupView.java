/*
 * Tooltip popup that appears above a MySeekBar at a given fraction of its progress track, showing
 * a time and a text, with an optional link. setContent fills the texts and url, and a tap on the
 * tooltip passes the url to the listener. Each show works out the tip's x from the seek bar's
 * drawable bounds and the fraction. It then limits the text width near the left edge, measures the
 * view again and places the popup centred on that x just above the bar. The parent must be a
 * MySeekBar, and the context must be an Activity, because both get cast.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

public class TKVideoTipsPopupView extends PopupWindow {
    private Context mContext;
    private TextView time;
    private View mView;
    private int popupHeight;
    private int popupWidth;
    private TextView tipsContent;

    public interface ItemClick {
        void click(String url);
    }

    private ItemClick lisenter;
    private String url;

    public TKVideoTipsPopupView(Context context) {
        super(context);
        mContext = context;
        initWindowView();
    }

    private void initWindowView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_video_tips, null);
        time = (TextView) mView.findViewById(R.id.time);
        tipsContent = (TextView) mView.findViewById(R.id.tips_content);
        setContentView(mView);
        setBackgroundDrawable(new ColorDrawable(0x0));
        setOutsideTouchable(false);
        setFocusable(false);
        setClippingEnabled(false);
        // A tap is forwarded only when both a url and a listener are set. Otherwise it is ignored.
        mView.setOnClickListener(view -> {
            if (url != null && lisenter != null) {
                lisenter.click(url);
            }
        });
    }

    /**
     * The null checks guard the text views, while the url is always replaced, including with null.
     */
    public void setContent(String tipsStr, String timeStr, String url) {
        if (time != null) {
            time.setText(timeStr);
        }
        this.url = url;
        if (tipsContent != null) {
            tipsContent.setText(tipsStr);
        }
    }

    public void setLisenter(ItemClick lisenter) {
        this.lisenter = lisenter;
    }

    public void show(final View parent, float widthp) {
        int[] location = new int[2];
        MySeekBar seek = (MySeekBar) parent;
        seek.getLocationOnScreen(location);
        Log.d("MySeekBar", "location0 :" + location[0] + "    ------location1 :" + location[1]);
        int progressW = seek.getProgressDrawable().getBounds().width();
        // startX is the space the widget has beyond the progress and thumb widths, minus 12, plus
        // the bar's screen x. For example, a bar at x=0 that is 1000 wide, with a progress width
        // of 900 and a thumb width of 40, gives startX = 1000-900-40-12 = 48.
        float startX = (seek.getWidth() - progressW - seek.getThumb().getBounds().width()) - 12 + location[0];
        // widthp is the fraction along the progress track. Continuing the example, widthp 0.5
        // gives tipsX = 900*0.5 + 48 = 498.
        float tipsX = progressW * widthp + startX;


        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Within 110dp of the left, the text is capped to tipsX px wide so that a centred tip
        // stays narrow. Further right, it may grow to 180dp.
        if (tipsX <= ScreenUtil.dp2px(mContext, 110)) {
            tipsContent.setMaxWidth((int) tipsX);
        } else {
            mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            tipsContent.setMaxWidth(ScreenUtil.dp2px(mContext, 180));
        }
        // The view is measured again after the max width change, because popupWidth and
        // popupHeight must reflect the new cap.
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWidth = mView.getMeasuredWidth();    //  获取测量后的宽度
        popupHeight = mView.getMeasuredHeight();
        // The y position sits the popup's bottom at the bar's top, raised by the notch height.
        showAtLocation(parent, Gravity.NO_GRAVITY, (int) tipsX - popupWidth / 2, location[1] - popupHeight - ScreenTools.getNotchInScreenHeight((Activity) mContext));

    }

    public void show(final View parent, float widthp, int screen) {
        int[] location = new int[2];
        MySeekBar seek = (MySeekBar) parent;
        seek.getLocationOnScreen(location);
        int progressW = seek.getProgressDrawable().getBounds().width();
        // Unlike the two-argument show, startX here leaves out the bar's screen x, which is added
        // back separately below.
        float startX = (seek.getWidth() - progressW - seek.getThumb().getBounds().width()) - 12;
        Log.d("MySeekBar", "location0 :" + location[0] + "    ------location1 :" + location[1] + "------startx :" + startX);
        float tipsX;
        // When screen is 1 on a phone, the offset is subtracted instead of added, and the notch
        // height is left out of y below.
        if (1 == screen && !ScreenTools.getInstance().isPad(mContext)) {
            tipsX = progressW * widthp + location[0] - startX;
        } else {
            tipsX = progressW * widthp + location[0] + startX;
        }

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (tipsX <= ScreenUtil.dp2px(mContext, 110)) {
            tipsContent.setMaxWidth((int) tipsX);
        } else {
            mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            tipsContent.setMaxWidth(ScreenUtil.dp2px(mContext, 180));
        }
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWidth = mView.getMeasuredWidth();    //  获取测量后的宽度
        popupHeight = mView.getMeasuredHeight();
        if (1 == screen && !ScreenTools.getInstance().isPad(mContext)) {
            showAtLocation(parent, Gravity.NO_GRAVITY, (int) tipsX - popupWidth / 2, location[1] - popupHeight);
        } else {
            showAtLocation(parent, Gravity.NO_GRAVITY, (int) tipsX - popupWidth / 2, location[1] - popupHeight - ScreenTools.getNotchInScreenHeight((Activity) mContext));
        }

    }
}
