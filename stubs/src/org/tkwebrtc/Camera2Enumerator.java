// Stand-in for the renamed WebRTC Camera2Enumerator (org.tkwebrtc = org.webrtc): Camera2 is not supported here.
package org.tkwebrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
