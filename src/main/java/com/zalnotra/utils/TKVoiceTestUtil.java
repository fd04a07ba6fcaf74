package com.zalnotra.utils;

/** State of the microphone test: its permission request code, a refused permission, audio published. */
public class TKVoiceTestUtil {
    private static final TKVoiceTestUtil instance = new TKVoiceTestUtil();
    public final int REQUEST_CODED = 1010;
    private boolean grantDenied;
    private boolean audioPublish;

    public static TKVoiceTestUtil getInstance() {
        return instance;
    }

    public void setGrantDenied(boolean grantDenied) {
        this.grantDenied = grantDenied;
    }

    public void setAudioPublish(boolean audioPublish) {
        this.audioPublish = audioPublish;
    }
}
