/*
 * Immutable episode entry. It pairs the id passed to VideoNextSetListener.onPlayVideo with the
 * title that the episode list shows.
 */
package com.zalnotra.weplayer.videocontroller;

/** One episode of the list the controller offers. */
public class AnthologyBean {
    private final String videoId;
    private final String title;

    public AnthologyBean(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
