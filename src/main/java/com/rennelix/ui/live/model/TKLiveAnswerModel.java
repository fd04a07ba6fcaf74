package com.rennelix.ui.live.model;

/** One reply to a question of the live Q&A (ClientAPI/qaList, signal questionAnswer "answer"). */
public class TKLiveAnswerModel {
    private String id;
    private String content;
    private String userName;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
