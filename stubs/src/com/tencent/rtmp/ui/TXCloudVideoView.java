// Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView: the view a player renders into
// (a TextureView child, made on first use).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureView getVideoView() {
        if (getChildCount() == 0) addView(new TextureView(getContext()));
        return (TextureView) getChildAt(0);
    }
}
