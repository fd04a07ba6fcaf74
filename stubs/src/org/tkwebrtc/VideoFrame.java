// Stand-in for the renamed WebRTC VideoFrame (org.tkwebrtc = org.webrtc); no frames are made here.
package org.tkwebrtc;

public class VideoFrame {
}
