/*
 * Eager singleton that appends captured frames to a list while recording is on.
 */
package com.rennelix.utils;

import com.velmeren.media.entity.TKAudioFrame;

import java.util.ArrayList;
import java.util.List;

/** Collects captured audio frames while a recording is on. */
public class RecordAudioUtil {
    private static final RecordAudioUtil instance = new RecordAudioUtil();
    /**
     * Frames are kept in arrival order; the list is package-visible and is never cleared here.
     */
    final List<TKAudioFrame> frames = new ArrayList<>();

    public static RecordAudioUtil getInstance() {
        return instance;
    }

    public void isRocordAudio(boolean record, TKAudioFrame frame, int channel) {
        // Nothing is added when recording is off or the frame is null.
        if (record && frame != null) frames.add(frame);
    }
}
