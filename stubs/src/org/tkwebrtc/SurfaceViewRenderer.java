// Stand-in for the renamed WebRTC SurfaceViewRenderer (org.tkwebrtc = org.webrtc): a plain
// SurfaceView; nothing is drawn into it.
package org.tkwebrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
