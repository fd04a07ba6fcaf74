// Stand-in for the renamed WebRTC PeerConnectionFactory (org.tkwebrtc = org.webrtc), with the vendor's audio track sink: plain sources and tracks.
package org.tkwebrtc;

public class PeerConnectionFactory {
    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack();
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source, AudioTrack.AudioSink sink) {
        return new AudioTrack();
    }
}
