/*
 * One question of the live Q&A: its id, text, author, creation time and list of replies. Only the
 * replies can be changed after creation.
 */
package com.rennelix.ui.live.model;

import com.rennelix.utils.TKJsonUtil;

import java.util.List;

/** One question of the live Q&A with its replies. */
public class TKQADataModel {
    private String id;
    private String content;
    private String userId;
    private String userName;
    private long createTime;
    private List<TKLiveAnswerModel> replyList;

    /** The question as ClientAPI/askQuestion stored it. */
    public static TKQADataModel clone(TKMyQuestionModel.MyQuestionData data) {
        // Serialises the map to JSON and reads it back into this class, so each value reaches the
        // field whose name matches its key.
        return TKJsonUtil.jsonToBean(TKJsonUtil.objectToJson(data), TKQADataModel.class);
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<TKLiveAnswerModel> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<TKLiveAnswerModel> replyList) {
        this.replyList = replyList;
    }
}
