/*
 * Keeps two flags in a single eagerly created instance: whether playback is running, and whether
 * going to the background paused it.
 */
package com.zalnotra.ui.holder;

/** Whether the playback is playing and whether leaving the foreground paused it. */
public class PlayBackStateHolder {
    private static final PlayBackStateHolder instance = new PlayBackStateHolder();
    private boolean playing;
    private boolean pausedByBackground;

    public static PlayBackStateHolder getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void markPlaying() {
        playing = true;
    }

    public void markPaused() {
        playing = false;
    }

    /**
     * This clears playing and sets the background flag together. markPlaying does not clear the
     * background flag; only clearBackgroundPauseFlag does.
     */
    public void markPausedByBackground() {
        playing = false;
        pausedByBackground = true;
    }

    public boolean isPausedByBackground() {
        return pausedByBackground;
    }

    public void clearBackgroundPauseFlag() {
        pausedByBackground = false;
    }
}
