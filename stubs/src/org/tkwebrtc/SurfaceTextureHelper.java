// Stand-in for the renamed WebRTC SurfaceTextureHelper (org.tkwebrtc = org.webrtc).
package org.tkwebrtc;

public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context context) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
