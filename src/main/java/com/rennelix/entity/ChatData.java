package com.rennelix.entity;

/** One line of the live chat: a message, an image, a red packet or a system notice (state 1 in/out, 2 background). */
public class ChatData {
    private int state, redpacketState;
    private boolean inOut, stystemMsg, hold, trans, needTrans = true;
    private String time, msgtype, image, redpacket_id, redpacket_blessing, message;
    private long msgTime;
    private ChatUserBean user;

    public void setState(int state) {
        this.state = state;
    }

    public void setInOut(boolean inOut) {
        this.inOut = inOut;
    }

    public void setStystemMsg(boolean stystemMsg) {
        this.stystemMsg = stystemMsg;
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ChatUserBean getUser() {
        return user;
    }

    public void setUser(ChatUserBean user) {
        this.user = user;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRedpacket_id() {
        return redpacket_id;
    }

    public void setRedpacket_id(String redpacket_id) {
        this.redpacket_id = redpacket_id;
    }

    public String getRedpacket_blessing() {
        return redpacket_blessing;
    }

    public void setRedpacket_blessing(String redpacket_blessing) {
        this.redpacket_blessing = redpacket_blessing;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTrans(boolean trans) {
        this.trans = trans;
    }

    public void setNeedTrans(boolean needTrans) {
        this.needTrans = needTrans;
    }

    public int getRedpacketState() {
        return redpacketState;
    }

    public void setRedpacketState(int redpacketState) {
        this.redpacketState = redpacketState;
    }
}
