// Stand-in for the live-room SDK's room types (com.velmeren.room.entity.TK_ROOM_TYPE).
package com.velmeren.room.entity;

public class TK_ROOM_TYPE {
    public static boolean isIMClass(int roomType) {
        return roomType == 8;
    }
}
