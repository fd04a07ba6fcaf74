/*
 * Holds a parsed video-info response: an int result code plus a VideoData payload, which nests the
 * per-quality source list, encryption, thumbnail, signing and in-video exam entries. The types
 * hold no logic beyond getters and setters, so whatever a parser or caller stores is exactly what
 * later readers get back. VideoData, VideoInfo, EncryptInfo, ThumbnailUrl and SignInfo are inner
 * classes bound to an enclosing VideoInfoEntity. VideoExam and ExamAnswer are static nested and
 * can be created on their own.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.util.List;

public class VideoInfoEntity {

    /**
     * Stays 0 until set; nothing here interprets the code, so callers decide which values mean
     * success.
     */
    private int result;
    /**
     * Null until setData is called and returned as is, so readers must check it before reaching
     * into the payload.
     */
    private VideoData data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public VideoData getData() {
        return data;
    }

    public void setData(VideoData data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, a VideoData built with new needs an enclosing instance, as in
     * outer.new VideoData(); every field starts as null, false or 0 until set.
     */
    public class VideoData{

        String id;
        /**
         * When serialized by Gson, as XtCloudCatchVideoBean does, the key is the field name
         * isCatch, while bean tools reading the isCatch()/setCatch() pair see a property named
         * catch.
         */
        boolean isCatch;
        String cathchAddress;
        SignInfo signInfo;
        /**
         * Kept apart from each VideoInfo's own signParams; nothing here copies one into the other.
         */
        String signParams;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isCatch() {
            return isCatch;
        }

        public void setCatch(boolean aCatch) {
            isCatch = aCatch;
        }

        public String getCathchAddress() {
            return cathchAddress;
        }

        public void setCathchAddress(String cathchAddress) {
            this.cathchAddress = cathchAddress;
        }

        public SignInfo getSignInfo() {
            return signInfo;
        }

        public void setSignInfo(SignInfo signInfo) {
            this.signInfo = signInfo;
        }

        public String getSignParams() {
            return signParams;
        }

        public void setSignParams(String signParams) {
            this.signParams = signParams;
        }

        /**
         * No range or meaning is enforced; it reads 0 when never set.
         */
        int transcodingType;

        public int getTranscodingType() {
            return transcodingType;
        }

        public void setTranscodingType(int transcodingType) {
            this.transcodingType = transcodingType;
        }

        /**
         * 播放历史进度的秒数
         */
        long historyPosition;

        /**
         * Returned unchanged and never clamped against totalDuration, so a stored 120 with a total
         * of 100 still reads 120.
         */
        public long getHistoryPosition() {
            return historyPosition;
        }

        public void setHistoryPosition(long historyPosition) {
            this.historyPosition = historyPosition;
        }

        /**
         * 播放器当前播放的位置秒数
         */
        long currentPosition;

        public long getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(long currentPosition) {
            this.currentPosition = currentPosition;
        }

        /**
         * 视频总时长问题(秒)
         */
        long totalDuration;

        /**
         * Reads 0 when never set, so a caller dividing a position by it to get a fraction must
         * guard against zero.
         */
        public long getTotalDuration() {
            return totalDuration;
        }

        public void setTotalDuration(long totalDuration) {
            this.totalDuration = totalDuration;
        }

        /**
         * 合集的Id
         */
         String assetId;

        public String getAssetId() {
            return assetId;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        /**
         * 视频的正常播放地址
         */
        String nomarlAddress;

        /**
         * 视频的下载状态
         */
        String playState;

        /**
         * 视频标题
         */
        String videoTitle;

        /**
         * 视频源 各个清晰度列表
         */
        List<VideoInfo> videoList;

        /**
         * 视频加密的密钥信息
         */
        EncryptInfo encryptInfo;

        /**
         * 视频封面图
         */

        ThumbnailUrl thumbnailUrl;

        /**
         * 视频测验
         */
        List<VideoExam> videoExam;

        /**
         * No fallback to cathchAddress or videoList happens here; choosing between the normal
         * address, the cached one and the per-quality URLs is left to callers.
         */
        public String getNomarlAddress() {
            return nomarlAddress;
        }

        public void setNomarlAddress(String nomarlAddress) {
            this.nomarlAddress = nomarlAddress;
        }

        public String getPlayState() {
            return playState;
        }

        public void setPlayState(String playState) {
            this.playState = playState;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        /**
         * Returns the same list reference that was set, not a copy, so changes made through either
         * reference show up in both.
         */
        public List<VideoInfo> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoInfo> videoList) {
            this.videoList = videoList;
        }

        public EncryptInfo getEncryptInfo() {
            return encryptInfo;
        }

        public void setEncryptInfo(EncryptInfo encryptInfo) {
            this.encryptInfo = encryptInfo;
        }

        public ThumbnailUrl getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(ThumbnailUrl thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        /**
         * Null until set, like videoList, so an absent exam list must be told apart from an empty
         * one by a null check.
         */
        public List<VideoExam> getVideoExam() {
            return videoExam;
        }

        public void setVideoExam(List<VideoExam> videoExam) {
            this.videoExam = videoExam;
        }

        @Override
        public String toString() {
            // Builds a debug string from a subset of fields, leaving out id, isCatch, the sign
            // fields, the positions, totalDuration and videoExam. The list entries, encryptInfo
            // and thumbnailUrl print through Object.toString, because their classes don't override
            // it, so they show only a class name and hash.
            return "VideoData{" +
                    "assetId='" + assetId + "'"+
                    "progress='"+ progress +"'"+
                    ", nomarlAddress='" + nomarlAddress + '\'' +
                    ", playState='" + playState + '\'' +
                    ", videoTitle='" + videoTitle + '\'' +
                    ", videoList=" + videoList +
                    ", encryptInfo=" + encryptInfo +
                    ", thumbnailUrl=" + thumbnailUrl +
                    '}';
        }

        /**
         * Separate from currentPosition and historyPosition, and nothing here keeps the three in
         * step; of the three, only this one appears in toString.
         */
        private long progress;

        public void setProgress(long progress) {
            this.progress = progress;
        }

        public long getProgress() {
            return this.progress;
        }
    }

    /**
     * One entry of VideoData's videoList. Every field is a String, height included, so ordering
     * entries as text goes wrong: "1080" sorts before "720" unless the values are parsed first.
     */
    public class VideoInfo{
        private String playUrl;
        private String quality;
        private String height;
        /**
         * Each entry carries its own signParams, separate from the one on VideoData.
         */
        private String signParams;


        public String getSignParams() {
            return signParams;
        }

        public void setSignParams(String signParams) {
            this.signParams = signParams;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * The status is text rather than a boolean, so callers compare string values; both fields are
     * null until set.
     */
    public class EncryptInfo{
        private String encryptStatus;
        private String encryptPass; // encrypt info

        public String getEncryptStatus() {
            return encryptStatus;
        }

        public void setEncryptStatus(String encryptStatus) {
            this.encryptStatus = encryptStatus;
        }

        public String getEncryptPass() {
            return encryptPass;
        }

        public void setEncryptPass(String encryptPass) {
            this.encryptPass = encryptPass;
        }
    }

    public class ThumbnailUrl{
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Gson-style field mapping uses the underscore name sub_app_id as the key; an absent value
     * leaves the int at 0.
     */
    public class SignInfo{
        private String sign;
        private int sub_app_id;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getSub_app_id() {
            return sub_app_id;
        }

        public void setSub_app_id(int sub_app_id) {
            this.sub_app_id = sub_app_id;
        }
    }

    /**
     * answers holds all the options and rightAnswers the correct ones as separate ExamAnswer
     * objects. ExamAnswer does not override equals, so List.contains compares references, and
     * matching a picked option to a right one must compare content such as answerText.
     */
    public static class VideoExam{
        private String examTitle;
        private String examPic;
        private List<ExamAnswer> answers;
        private List<ExamAnswer> rightAnswers;
        private String time;  // 该测验的出现的时间

        public String getExamTitle() {
            return examTitle;
        }

        public void setExamTitle(String examTitle) {
            this.examTitle = examTitle;
        }

        public String getExamPic() {
            return examPic;
        }

        public void setExamPic(String examPic) {
            this.examPic = examPic;
        }

        public List<ExamAnswer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<ExamAnswer> answers) {
            this.answers = answers;
        }

        public List<ExamAnswer> getRightAnswers() {
            return rightAnswers;
        }

        public void setRightAnswers(List<ExamAnswer> rightAnswers) {
            this.rightAnswers = rightAnswers;
        }

        /**
         * Returned as the raw string with no unit or format enforced, so it must be parsed before
         * any comparison with the long positions on VideoData.
         */
        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * 是否为单选题
         */
        private boolean isSingleChoice;

        /**
         * Reads false when unset, so any caller that branches on this flag treats a question
         * without it as multiple choice.
         */
        public boolean isSingleChoice() {
            return isSingleChoice;
        }

        public void setSingleChoice(boolean singleChoice) {
            isSingleChoice = singleChoice;
        }
    }

    /**
     * Pairs option text with a selection flag. The flag starts false and is the only value in
     * these types meant to change as answers are picked.
     */
    public static class ExamAnswer{
        private String answerText;
        private boolean isSelect = false;

        public String getAnswerText() {
            return answerText;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        public boolean isSelect() {
            return isSelect;
        }

        /**
         * Changes only this answer; clearing the other options of a single-choice question is up
         * to the caller.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

}
