/*
 * An immutable snapshot of a renderer's transport: its state, current position and media duration,
 * all kept as strings with no parsing or checks.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.entity;

public class AVTransportInfo {
    private final String state;
    private final String timePosition;
    private final String mediaDuration;

    public AVTransportInfo(String state, String timePosition, String mediaDuration) {
        this.state = state;
        this.timePosition = timePosition;
        this.mediaDuration = mediaDuration;
    }

    public String getState() {
        return state;
    }

    public String getTimePosition() {
        return timePosition;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }
}
