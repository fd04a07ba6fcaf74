package com.velmeren.media;

/** What the local capture reports: audio level and data, camera errors and loss, capture start and stop. */
public interface FrameCallback {
    void onLocalAudioVolume(int volume);

    void onLocalAudioData(byte[] data, int bitsPerSample, int samplesPerFrame, int channels, int sampleRate);

    void cameraError(int code, int error);

    void cameraWarning(int code, int error);

    void cameraLost(String reason);

    void onCapturerStarted();

    void onCapturerStopped();
}
