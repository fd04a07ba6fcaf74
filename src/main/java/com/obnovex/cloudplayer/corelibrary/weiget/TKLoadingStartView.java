/*
 * Inline loading indicator that inflates its layout into itself, starts the image's frame
 * animation right away, and can show a loading rate as text.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovex.cloudplayer.corelibrary.R;

/**
 * 开始加载时的提示视图
 */
public class TKLoadingStartView extends LinearLayout {
    private Context mContext;
    private ImageView loadingStartIv;
    private TextView loadingStartTv;

    public TKLoadingStartView(Context context) {
        this(context, null);
    }

    public TKLoadingStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKLoadingStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.tk_layout_loading_start, this);
        loadingStartIv = (ImageView) findViewById(R.id.loading_start_iv);
        loadingStartTv = (TextView) findViewById(R.id.loading_start_tv);
        start();
    }

    /**
     * The image's drawable must be an AnimationDrawable, or this cast throws. Calling it again on
     * a running animation does not restart it.
     */
    public void start() {
        ((AnimationDrawable) loadingStartIv.getDrawable()).start();
    }

    public void setBitrate(long bitrateBPerS) {
        String su = "kb/s，请耐心等待…";
        // Integer division by 1024 drops the remainder, so 2048000 shows as 2000 and any value
        // below 1024 shows as 0.
        String txt = bitrateBPerS / ((long) 1024) + su;
        loadingStartTv.setText(txt);
    }
}
