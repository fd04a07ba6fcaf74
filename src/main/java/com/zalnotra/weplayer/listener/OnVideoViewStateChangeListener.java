/*
 * Receives the video view's play-state codes and, separately, its normal or full-screen player
 * codes.
 */
package com.zalnotra.weplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
