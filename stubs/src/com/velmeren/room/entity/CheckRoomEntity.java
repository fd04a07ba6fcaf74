// Stand-in for the live-room SDK's check-room result (com.velmeren.room.entity.CheckRoomEntity),
// read from the room properties.
package com.velmeren.room.entity;

import org.json.JSONObject;

public class CheckRoomEntity {
    private final JSONObject room;

    public CheckRoomEntity(JSONObject room) {
        this.room = room;
    }

    public Room getRoom() {
        return new Room();
    }

    public Form getForm() {
        return new Form();
    }

    public int getFile_display() {
        return room.optInt("file_display");
    }

    public class Room {
        public String getRoomId() {
            return room.optString("serial");
        }
    }

    public class Form {
        public String getFormSign() {
            return room.optString("formSign");
        }
    }
}
