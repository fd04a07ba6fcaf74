/*
 * Shows a popup that lists the video's clarity choices and reports the one the user taps. The
 * constructor picks a compact anchored layout (screen 0) or a tall side-panel layout (screen 1)
 * and keeps that mode for every later step. setClarityData must run before show: it fills the list
 * from a TKDataSource and then sizes the window, and for screen 0 it measures the popup size that
 * show uses to place it. A tap passes the entry's index to the registered ClarityChangeListener,
 * recolors the entries, shows a toast and dismisses the popup.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKDataSource;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

/**
 * Video Clarity
 */
public class TKClarityPopupView extends PopupWindow {
    private Context mContext;

    private View mView;
    private LinearLayout mClarityLl;

    private int popupWidth;
    private int popupHeight;
    /**
     * Layout mode fixed at construction: 0 selects the compact layout anchored above a view, 1 the
     * tall panel shown at the right edge; initView, setClarityData, initWindowView and show all
     * branch on it.
     */
    private int mScreen;

    private ClarityChangeListener clarityChangeListener;

    public TKClarityPopupView(Context context) {
        this(context, 0);
    }


    public TKClarityPopupView(Context context, int screen) {
        super(context);

        mContext = context;
        mScreen = screen;

        initView();
        initListener();
    }


    private void initView() {
        if (mScreen == 0) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_clarity_small, null);
        } else if (mScreen == 1) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_clarity_big, null);
        }

        mClarityLl = (LinearLayout) mView.findViewById(R.id.clarity_container_ll);
    }

    /**
     * Builds one TextView per entry in urlsMap, in index order. In screen 0 the first and last
     * rows get 6dp outer and 12dp inner vertical padding, so the outer edges of the list stay
     * tight. The entry whose index equals currentUrlIndex is drawn in the highlight color and the
     * rest in white.
     */
    public void setClarityData(final TKDataSource jzDataSource) {
        int size = jzDataSource.urlsMap.size();

        for (int i = 0; i < size; i++) {
            String key = jzDataSource.getKeyFromDataSource(i);

            final TextView tv = new TextView(mContext);
            tv.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            tv.setGravity(Gravity.CENTER);


            if (mScreen == 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                if (i == 0) {
                    tv.setPadding(
                            ScreenUtil.dp2px(mContext, 30),
                            ScreenUtil.dp2px(mContext, 6),
                            ScreenUtil.dp2px(mContext, 30),
                            ScreenUtil.dp2px(mContext, 12));
                }

                else if (i == size - 1) {
                    tv.setPadding(
                            ScreenUtil.dp2px(mContext, 30),
                            ScreenUtil.dp2px(mContext, 12),
                            ScreenUtil.dp2px(mContext, 30),
                            ScreenUtil.dp2px(mContext, 6));
                }

                else {
                    tv.setPadding(
                            ScreenUtil.dp2px(mContext, 30),
                            ScreenUtil.dp2px(mContext, 6),
                            ScreenUtil.dp2px(mContext, 30),
                            ScreenUtil.dp2px(mContext, 6));
                }
            }

            else if (mScreen == 1) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv.setPadding(
                        ScreenUtil.dp2px(mContext, 30),
                        ScreenUtil.dp2px(mContext, 12),
                        ScreenUtil.dp2px(mContext, 30),
                        ScreenUtil.dp2px(mContext, 12));
            }

            tv.setText(getClarity(mContext,key));

            // The tag holds the entry's index in the data source, so the click handler can report
            // it no matter where the view sits in the container.
            tv.setTag(i);

            if (i == jzDataSource.currentUrlIndex) {
                tv.setTextColor(Color.parseColor("#FF3997F8"));
            } else {
                tv.setTextColor(Color.parseColor("#FFFFFFFF"));
            }

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing and the popup stays open.
                    if (clarityChangeListener != null) {
                        int index = (int) tv.getTag();
                        clarityChangeListener.clarityChange(index);


                        // The colors are reapplied from currentUrlIndex as it stands after
                        // clarityChange has returned.
                        for (int j = 0; j< mClarityLl.getChildCount(); j++){
                            if ((int) mClarityLl.getChildAt(j).getTag() == jzDataSource.currentUrlIndex) {
                                ((TextView)mClarityLl.getChildAt(j)).setTextColor(Color.parseColor("#FF3997F8"));
                            } else {
                                ((TextView)mClarityLl.getChildAt(j)).setTextColor(Color.parseColor("#FFFFFFFF"));
                            }
                        }

                        String content = mContext.getResources().getString(R.string.change_clarity);

                        // The toast text fills the change_clarity format with the label the user
                        // tapped.
                        Toast.makeText(mContext, String.format(content,tv.getText().toString()), Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                }
            });

            // Inserting at position 0 puts each new row above the rows already added, so the last
            // key in the data source ends up at the top of the list.
            mClarityLl.addView(tv, 0);
        }

        initWindowView();
    }

    /**
     * Screen 0 wraps its content and measures it once here, and show uses those measurements.
     * Screen 1 uses 30% of a screen dimension as its width, for example 600px for 2000px, and
     * fills the height.
     */
    private void initWindowView() {
        setContentView(mView);

        if (mScreen == 0) {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            popupWidth = mView.getMeasuredWidth();    //  get the measured width
            popupHeight = mView.getMeasuredHeight();
        } else if (mScreen == 1) {


            if(ScreenTools.getInstance().isPad(mContext)){
                setWidth(ScreenTools.getScreenWidth()*3/10);
            }else{
                setWidth(ScreenTools.getScreenHeight()*3/10);
            }

            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            setAnimationStyle(R.style.pop_animation);
        }

        // A transparent background together with setOutsideTouchable(true) lets a PopupWindow
        // close when the user taps outside it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);

        setClippingEnabled(false);
    }

    public void show(final View view) {
        if (mScreen == 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // This centers the popup horizontally over the anchor and places it 40dp above it. For
            // example, an anchor at x=100 with width 60 and a popup 120px wide gives x = 100 + 30
            // - 60 = 70.
            this.showAtLocation(view, Gravity.NO_GRAVITY,
                    location[0] + view.getWidth() / 2 - popupWidth / 2,
                    location[1] - popupHeight - ScreenUtil.dp2px(mContext, 40));
        } else if (mScreen == 1) {
            this.showAtLocation(view, Gravity.RIGHT, 0, 0);
        }

    }


    private void initListener() {

    }


    public void setClarityChangeListener(ClarityChangeListener clarityChangeListener) {
        this.clarityChangeListener = clarityChangeListener;
    }

    public interface ClarityChangeListener {
        void clarityChange(int index);
    }


    /**
     * Only the text before the first "_fgf_" is used to pick a label. For example, "720_fgf_x"
     * gives video_hd. A value of "360", or any value not in the list, gives video_fluent.
     */
    public static String getClarity(Context context,String qResult) {

        // the part before "_fgf_" is the video height
        switch(qResult.split("_fgf_")[0]){

            case "2160":
                return context.getResources().getString(R.string.video_4k);
            case "1440":
                return  context.getResources().getString(R.string.video_2k);
            case "1080":
                return  context.getResources().getString(R.string.video_fullhd);
            case "720":
                return  context.getResources().getString(R.string.video_hd);
            case "540":
                return  context.getResources().getString(R.string.video_sd);
            case "360":
                return  context.getResources().getString(R.string.video_fluent);
            default:
                return context.getResources().getString(R.string.video_fluent);
        }


    }
}
