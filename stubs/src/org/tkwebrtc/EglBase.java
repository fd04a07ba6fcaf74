// Stand-in for the renamed WebRTC EglBase (org.tkwebrtc = org.webrtc): only its context type.
package org.tkwebrtc;

public class EglBase {
    public interface Context {
    }
}
