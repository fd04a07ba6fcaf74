// Stand-in for the renamed WebRTC VideoCapturer (org.tkwebrtc = org.webrtc), with the vendor's startInsertFrame.
package org.tkwebrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper helper, Context context, VideoSource observer);

    void startCapture(int width, int height, int fps);

    void stopCapture() throws InterruptedException;

    void startInsertFrame();

    void dispose();
}
