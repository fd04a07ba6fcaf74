// Stand-in for the renamed WebRTC AudioTrack (org.tkwebrtc = org.webrtc) with the vendor's AudioSink: an enabled flag; no audio.
package org.tkwebrtc;

public class AudioTrack {
    private boolean enabled = true;

    public interface AudioSink {
        void onAudioVolume(int volume);

        boolean onAudioData(byte[] data, int bitsPerSample, int samplesPerFrame, int channels, int sampleRate);
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public boolean enabled() {
        return enabled;
    }

    public void dispose() {
    }
}
