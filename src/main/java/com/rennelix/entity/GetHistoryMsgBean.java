/*
 * Maps the stored-chat reply into objects that have getters only. data holds one DataBean per
 * stored message, with the sender's nickname, id and role, a type, msgtype, text and a numeric ts.
 * extra holds a red-packet id and blessing.
 */
package com.rennelix.entity;

import java.util.List;

/** The reply of ClientAPI/getChatList: the room's stored chat. */
public class GetHistoryMsgBean {
    /**
     * getData returns this list as stored, or null if it was never set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname, fromID, msgtype, msg;
        private int role, type;
        private long ts;
        private Extra extra;

        public String getNickname() {
            return nickname;
        }

        public String getFromID() {
            return fromID;
        }

        public int getRole() {
            return role;
        }

        public String getMsgtype() {
            return msgtype;
        }

        public long getTs() {
            return ts;
        }

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public Extra getExtra() {
            return extra;
        }
    }

    public static class Extra {
        private String redpacket_id, redpacket_blessing;

        public String getRedpacket_id() {
            return redpacket_id;
        }

        public String getRedpacket_blessing() {
            return redpacket_blessing;
        }
    }
}
