package com.zalnotra.utils;

/** The microphone test's permission request code; its other reports are not kept. */
public class TKVoiceTestUtil {
    private static final TKVoiceTestUtil instance = new TKVoiceTestUtil();
    public final int REQUEST_CODED = 1010;

    public static TKVoiceTestUtil getInstance() {
        return instance;
    }

    public void setGrantDenied(boolean grantDenied) {
    }

    public void setAudioPublish(boolean audioPublish) {
    }
}
