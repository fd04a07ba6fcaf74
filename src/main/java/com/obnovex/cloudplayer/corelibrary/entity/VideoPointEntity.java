/*
 * Reply with a result code and a list of time points in seconds, one per VideoPoint.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.util.List;

public class VideoPointEntity {
    private int result;
    private List<VideoPoint> data;

    public int getResult() {
        return result;
    }

    /**
     * Null when the reply has no data.
     */
    public List<VideoPoint> getData() {
        return data;
    }

    public static class VideoPoint {
        /** seconds */
        private long timePoint;

        public long getTimePoint() {
            return timePoint;
        }
    }
}
