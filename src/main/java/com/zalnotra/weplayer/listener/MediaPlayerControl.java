/*
 * The small playback surface a controller drives without knowing the concrete video view.
 */
package com.zalnotra.weplayer.listener;

public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    void setSpeed(float speed);

    int getCurrentPosition();
}
