package com.rennelix.utils;

import org.tkwebrtc.VideoFrame;

/** Keeps the last captured video frame, for a screenshot. */
public class VideoDateUtil {
    static VideoFrame lastFrame;

    public static void onSetYuvDate(VideoFrame frame) {
        lastFrame = frame;
    }
}
