/*
 * Inflates the title layout into this RelativeLayout and exposes its audio icon, time row and time
 * text as public fields for callers to update directly. Its background switches between
 * transparent and translucent black with the screen orientation.
 */
package com.rennelix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TKLiveUISDK.R;

/** The title bar over the main view: class time and the audio-only mark; dark in landscape. */
public class RenneLixTitleView extends RelativeLayout {
    public ImageView ivAudio;
    public LinearLayout llTime;
    public TextView tvTime;

    public RenneLixTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tklive_title_view, this);
        ivAudio = findViewById(R.id.tk_title_audio);
        llTime = findViewById(R.id.tk_title_time_layout);
        tvTime = findViewById(R.id.tk_title_time);
    }

    public void updateTime(boolean isfast) {
        // Only ever shows the time row; a fast update leaves it as it is, and nothing here hides
        // it again.
        if (!isfast) llTime.setVisibility(VISIBLE);
    }

    public void onRotate(boolean isVertical) {
        // 0 is fully transparent; 0x66000000 is black at alpha 0x66, about 40% opaque.
        setBackgroundColor(isVertical ? 0 : 0x66000000);
    }
}
