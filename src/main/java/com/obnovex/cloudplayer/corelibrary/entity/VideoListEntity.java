/*
 * Video list reply: a result code and a data block holding the videos and a package title and
 * description.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.util.List;

public class VideoListEntity {
    private int result;
    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Null-safe: a missing data block or list prints videos=0, as in VideoListEntity{result=1,
        // videos=0}.
        return "VideoListEntity{result=" + result + ", videos=" + (data == null || data.videoList == null ? 0 : data.videoList.size()) + "}";
    }

    public static class Data {
        private List<VideoEntity> videoList;
        private PackageBean packageBean;

        public List<VideoEntity> getVideoList() {
            return videoList;
        }

        public PackageBean getPackageBean() {
            return packageBean;
        }
    }

    /**
     * Header for the package the list belongs to; it has only getters.
     */
    public static class PackageBean {
        private String title;
        private String describe;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
