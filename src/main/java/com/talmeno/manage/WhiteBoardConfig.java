package com.talmeno.manage;

import com.velmeren.room.TKRoomManager;

import org.json.JSONObject;

/** The whiteboard's state: the file server comes from the room's properties. */
public class WhiteBoardConfig {
    private static final WhiteBoardConfig sInstance = new WhiteBoardConfig();
    private boolean connected = true;

    public static WhiteBoardConfig getsInstance() {
        return sInstance;
    }

    private JSONObject room() {
        JSONObject room = TKRoomManager.getInstance().getRoomProperties();
        return room == null ? new JSONObject() : room;
    }

    public String getFileServerUrl() {
        return room().optString("fileserver", room().optString("host"));
    }

    public int getFileServerPort() {
        return room().optInt("fileport", 443);
    }

    public void roomConnectionLost() {
        connected = false;
    }

    public void clear() {
        connected = true;
    }
}
