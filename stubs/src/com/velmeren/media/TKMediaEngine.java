// Stand-in for the RTC SDK's media engine (com.velmeren.media.TKMediaEngine): only its
// peer-connection parameters, which MediaResourceManager reads.
package com.velmeren.media;

public class TKMediaEngine {
    public static class NBMPeerConnectionParameters {
        public boolean videoCallEnabled, loopback, noAudioProcessing;
        public int videoWidth, videoHeight, videoFps;
    }
}
