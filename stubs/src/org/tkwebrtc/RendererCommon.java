// Stand-in for the renamed WebRTC RendererCommon (org.tkwebrtc = org.webrtc): the scaling types.
package org.tkwebrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_BALANCED
    }
}
