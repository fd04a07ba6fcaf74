/*
 * Danmaku reply: the comments sit two levels down, under data.data, each with its text and time
 * point.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.util.List;

public class VideoDanmuEntity {
    private int result;
    private Page data;

    public int getResult() {
        return result;
    }

    public Page getData() {
        return data;
    }

    public static class Page {
        private List<DanmuDataInfo> data;

        public List<DanmuDataInfo> getData() {
            return data;
        }
    }

    /**
     * Here timePoint is in milliseconds, unlike the second-based time points in the other
     * entities.
     */
    public static class DanmuDataInfo {
        private String content;
        /** ms */
        private long timePoint;

        public String getContent() {
            return content;
        }

        public long getTimePoint() {
            return timePoint;
        }
    }
}
