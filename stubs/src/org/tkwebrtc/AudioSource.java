// Stand-in for the renamed WebRTC AudioSource (org.tkwebrtc = org.webrtc): no audio is captured here.
package org.tkwebrtc;

public class AudioSource {
    public void dispose() {
    }
}
