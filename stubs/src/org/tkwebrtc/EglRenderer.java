// Stand-in for the renamed WebRTC EglRenderer (org.tkwebrtc = org.webrtc): only its frame listener type.
package org.tkwebrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
