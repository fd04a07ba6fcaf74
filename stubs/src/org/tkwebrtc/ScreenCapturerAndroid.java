// Stand-in for the renamed WebRTC ScreenCapturerAndroid (org.tkwebrtc = org.webrtc): nothing is captured.
package org.tkwebrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
    }

    public void initialize(SurfaceTextureHelper helper, Context context, VideoSource observer) {
    }

    /**
     * Empty here; WebRTC's version starts screen capture through MediaProjection.
     */
    public void startCapture(int width, int height, int fps) {
    }

    public void stopCapture() {
    }

    public void startInsertFrame() {
    }

    public void dispose() {
    }
}
