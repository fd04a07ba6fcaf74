// Stand-in for the renamed WebRTC VideoSource (org.tkwebrtc = org.webrtc): takes the output format; it is its own capturer observer here.
package org.tkwebrtc;

public class VideoSource {
    public void adaptOutputFormat(int width, int height, int fps) {
    }

    public VideoSource getCapturerObserver() {
        return this;
    }

    public void dispose() {
    }
}
