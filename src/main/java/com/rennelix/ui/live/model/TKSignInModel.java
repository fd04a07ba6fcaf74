/*
 * Plain holder for the fields of one sign-in message, with getters and setters and no logic. Each
 * field is set on its own, so any of them may still hold its default of 0, false or null.
 */
package com.rennelix.ui.live.model;

/** A sign-in the teacher started: how long it runs (ms), its prompt and id, and when it was published. */
public class TKSignInModel {
    private long timer;
    private String prompt;
    private String signinid;
    private boolean inListPub;
    private long pubMsgTS;
    private String action;

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getSigninid() {
        return signinid;
    }

    public void setSigninid(String signinid) {
        this.signinid = signinid;
    }

    public boolean isInListPub() {
        return inListPub;
    }

    public void setInListPub(boolean inListPub) {
        this.inListPub = inListPub;
    }

    public long getPubMsgTS() {
        return pubMsgTS;
    }

    public void setPubMsgTS(long pubMsgTS) {
        this.pubMsgTS = pubMsgTS;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
