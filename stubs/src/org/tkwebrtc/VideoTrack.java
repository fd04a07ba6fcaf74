// Stand-in for the renamed WebRTC VideoTrack (org.tkwebrtc = org.webrtc): an enabled flag; no video.
package org.tkwebrtc;

public class VideoTrack {
    private boolean enabled = true;

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void dispose() {
    }
}
