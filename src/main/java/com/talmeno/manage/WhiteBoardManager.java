package com.talmeno.manage;

/** The whiteboard's room: its serial and this user's peer id. */
public class WhiteBoardManager {
    private static final WhiteBoardManager instance = new WhiteBoardManager();
    private String serial, peerId;

    public static WhiteBoardManager getInstance() {
        return instance;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }
}
