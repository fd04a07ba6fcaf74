/*
 * Progress reply: a result code and one history entry with an asset id and an endTime in seconds.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

public class VideoProcessEntity {
    private int result;
    private VideoHistory data;

    public int getResult() {
        return result;
    }

    public VideoHistory getData() {
        return data;
    }

    /**
     * A single object rather than a list, so each reply carries one entry at most.
     */
    public static class VideoHistory {
        /** seconds */
        private long endTime;
        private String assetId;

        public long getEndTime() {
            return endTime;
        }

        public String getAssetId() {
            return assetId;
        }
    }
}
