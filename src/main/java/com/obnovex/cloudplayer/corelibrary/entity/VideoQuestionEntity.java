package com.obnovex.cloudplayer.corelibrary.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Question reply: a list of questions, each with a title, picture, type, the second it belongs to
 * and its answers. The nested types are Serializable, so a question can be handed over in a
 * Bundle.
 */
public class VideoQuestionEntity {
    private int result;
    private List<VideoQuestion> data;

    public int getResult() {
        return result;
    }

    public List<VideoQuestion> getData() {
        return data;
    }

    public static class VideoQuestion implements Serializable {
        private String title;
        private String picUrl;
        /** "1" single choice */
        private String type;
        private String typeName;
        private String isJumpOver;
        /** seconds */
        private long timePoint;
        /**
         * Null when the reply has no answerList for a question.
         */
        private List<VideoAnswerInfo> answerList;

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getIsJumpOver() {
            return isJumpOver;
        }

        public long getTimePoint() {
            return timePoint;
        }

        public List<VideoAnswerInfo> getAnswerList() {
            return answerList;
        }
    }

    /**
     * select holds the answer text from the reply. isSelect is local state, set through setSelect
     * and kept apart from isTrue.
     */
    public static class VideoAnswerInfo implements Serializable {
        private String select;
        /** "1" right, "2" wrong */
        private String isTrue;
        private boolean isSelect;

        public String getSelect() {
            return select;
        }

        public String getIsTrue() {
            return isTrue;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
