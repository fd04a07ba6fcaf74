package com.obnovex.cloudplayer.corelibrary.entity;

import java.util.List;

/**
 * Subtitle track list: for each track, whether it is the default, the file path and the language.
 */
public class VideoSubtitlesEntity {
    private int result;
    private List<Subtitles> data;

    public int getResult() {
        return result;
    }

    public List<Subtitles> getData() {
        return data;
    }

    public static class Subtitles {
        /**
         * A string, not a boolean, so callers compare its text.
         */
        private String isDefault;
        private String filePath;
        private String lang;

        public String getIsDefault() {
            return isDefault;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getLang() {
            return lang;
        }
    }
}
