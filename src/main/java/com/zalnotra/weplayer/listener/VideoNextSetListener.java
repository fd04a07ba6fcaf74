/*
 * Callbacks that let the player controls hand episode switching, closing and play reporting to the
 * host screen.
 */
package com.zalnotra.weplayer.listener;

public interface VideoNextSetListener {
    void onPlayVideo(String Id);

    void onDissmissVideo();

    void onReportVideo(long playCount, long beginTime, String duration);

    void onIntentClick();
}
