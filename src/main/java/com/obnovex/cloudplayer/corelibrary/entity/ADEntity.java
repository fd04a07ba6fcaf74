/*
 * Ad reply: a result code plus one ad whose type tells a picture from a video, with its media url,
 * a link and a display time.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.io.Serializable;

public class ADEntity implements Serializable {
    private int result;
    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    /**
     * Only getters exist, so the fields are filled by reflection, as Gson in HttpUtils does for
     * the class it is given.
     */
    public static class Data implements Serializable {
        /** "1" picture, "2" video */
        private String type;
        private String url;
        private String link;
        /** seconds */
        private int duration;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }

        public int getDuration() {
            return duration;
        }
    }
}
