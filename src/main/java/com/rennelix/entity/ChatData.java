/*
 * Holds one chat line as plain fields with accessors, and gives lines value equality so that
 * duplicates match. equals compares msgTime, msgtype, message, image and the sender's peer id.
 * hashCode uses all of these except image, which keeps equal lines at equal hashes. creatBean
 * builds the questionnaire form of a line.
 */
package com.rennelix.entity;

import java.util.Objects;

/**
 * One line of the live chat: a message, an image, a red packet or a system notice (state 1 in/out,
 * 2 background). type: 0 to all, 1 private, 2 assistant/group; chatMsgState 2: a questionnaire.
 * Two lines are equal when time, kind, sender and content are.
 */
public class ChatData {
    private int state, redpacketState, type, chatMsgState;
    private float preWidth;
    private String toId, toName, trophyTitleId, translation;
    private LiveFormData liveFormData;
    /**
     * needTrans starts true; the other flags start false.
     */
    private boolean inOut, stystemMsg, hold, trans, needTrans = true;
    private String time, msgtype, image, redpacket_id, redpacket_blessing, message;
    /**
     * The message time as a number; it takes part in equality, while the string time does not.
     */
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

    /**
     * Identifies the questionnaire a line refers to by its id and form number; both are fixed once
     * set in the constructor.
     */
    public static class LiveFormData {
        private final String formId, formNum;

        public LiveFormData(String formId, String formNum) {
            this.formId = formId;
            this.formNum = formNum;
        }

        public String getFormId() {
            return formId;
        }

        public String getFormNum() {
            return formNum;
        }
    }

    /** The chat line (this message) of a questionnaire published by its sender at time. */
    public static ChatData creatBean(QuestionNairInBean bean, long time, String message) {
        // Only message, sender, time, chatMsgState and form data are set; type stays 0 and msgtype
        // stays null.
        ChatData data = new ChatData();
        data.setMessage(message);
        data.setUser(new ChatUserBean(bean.getFromNickname(), bean.getFormPeerid(), bean.getFromRole()));
        data.setMsgTime(time);
        // Set on the field directly, as the class has no setter for it.
        data.chatMsgState = 2;
        data.liveFormData = new LiveFormData(bean.getId(), bean.getForm_number());
        return data;
    }

    public int getType() {
        return type;
    }

    public int getChatMsgState() {
        return chatMsgState;
    }

    public LiveFormData getLiveFormData() {
        return liveFormData;
    }

    public String getToId() {
        return toId;
    }

    public String getToName() {
        return toName;
    }

    public String getTrophyTitleId() {
        return trophyTitleId;
    }

    public float getPreWidth() {
        return preWidth;
    }

    public void setPreWidth(float preWidth) {
        this.preWidth = preWidth;
    }

    /**
     * This is the flag set by setTrans(boolean). getTrans returns the text set by
     * setTrans(String); the two overloads are told apart by argument type.
     */
    public boolean isTrans() {
        return trans;
    }

    /** The translation of the message. */
    public String getTrans() {
        return translation;
    }

    public void setTrans(String translation) {
        this.translation = translation;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof ChatData)) return false;
        ChatData c = (ChatData) o;
        // Example: two lines with the same msgTime, msgtype, message and image, from users with
        // the same peer id, are equal even if their nicknames differ.
        return msgTime == c.msgTime && Objects.equals(msgtype, c.msgtype) && Objects.equals(message, c.message)
                && Objects.equals(image, c.image) && Objects.equals(peer(), c.peer());
    }

    /**
     * The sender's peer id, or null when there is no user; two lines without users match on this
     * part.
     */
    private String peer() {
        return user == null ? null : user.getPeerId();
    }

    @Override
    public int hashCode() {
        // Leaving image out still keeps equal lines at equal hashes; lines that differ only by
        // image just share a hash.
        return Objects.hash(msgTime, msgtype, message, peer());
    }
}
