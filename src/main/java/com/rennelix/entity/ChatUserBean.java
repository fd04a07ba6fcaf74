/*
 * An immutable record of a chat line's sender: nickname, peer id and role are set once in the
 * constructor and only read afterwards.
 */
package com.rennelix.entity;

/** Who wrote a chat line. */
public class ChatUserBean {
    private final String nickName, peerId;
    private final int role;

    public ChatUserBean(String nickName, String peerId, int role) {
        this.nickName = nickName;
        this.peerId = peerId;
        this.role = role;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPeerId() {
        return peerId;
    }

    public int getRole() {
        return role;
    }
}
