// Stand-in for the renamed WebRTC SurfaceViewRenderer (org.tkwebrtc = org.webrtc): a plain
// SurfaceView; nothing is drawn into it, and a frame listener gets one blank frame of the view's size.
package org.tkwebrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        post(() -> listener.onFrame(Bitmap.createBitmap(Math.max(1, (int) (getWidth() * scale)), Math.max(1, (int) (getHeight() * scale)), Bitmap.Config.ARGB_8888)));
    }
}
