/*
 * Player settings reply: a result code and a PlayerConfig holding the nickname, language, danmaku
 * and subtitle options and the section_no_* values. PlayerConfig and SubtitlesSet are
 * Serializable, so they can be put in an Intent or a Bundle.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.io.Serializable;

public class PlayerConfigEntity {
    private int result;
    private PlayerConfig data;

    public int getResult() {
        return result;
    }

    public PlayerConfig getData() {
        return data;
    }

    /**
     * Lets the config be replaced after parsing. CheckParamsEntity carries the same PlayerConfig
     * type, so a config taken from it fits here.
     */
    public void setData(PlayerConfig data) {
        this.data = data;
    }

    public static class PlayerConfig implements Serializable {
        private String userNickName;
        private String lang;
        /**
         * openBarrage arrives as a read-only int, while showDanmu is a boolean with a setter, so
         * showDanmu can be flipped locally after parsing.
         */
        private int openBarrage;
        private boolean showDanmu;
        private int isSubtitles;
        private SubtitlesSet subtitlesSet;
        private String section_no_speed_play;
        private String section_no_drag;

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getLang() {
            return lang;
        }

        public int getOpenBarrage() {
            return openBarrage;
        }

        public boolean isShowDanmu() {
            return showDanmu;
        }

        public void setShowDanmu(boolean showDanmu) {
            this.showDanmu = showDanmu;
        }

        public int getIsSubtitles() {
            return isSubtitles;
        }

        public SubtitlesSet getSubtitlesSet() {
            return subtitlesSet;
        }

        public String getSection_no_speed_play() {
            return section_no_speed_play;
        }

        public String getSection_no_drag() {
            return section_no_drag;
        }
    }

    /**
     * Subtitle layout: a type code plus the up and down strings. All three are read-only once
     * parsed.
     */
    public static class SubtitlesSet implements Serializable {
        private int type;
        private String up;
        private String down;

        public int getType() {
            return type;
        }

        public String getUp() {
            return up;
        }

        public String getDown() {
            return down;
        }
    }
}
