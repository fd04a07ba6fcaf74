// Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView: the view a player renders into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private TextureView videoView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface the picture is drawn on. */
    public TextureView getVideoView() {
        if (videoView == null) addView(videoView = new TextureView(getContext()));
        return videoView;
    }
}
