package com.rennelix.utils;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

/** This user and the room roles: 0 teacher, 2 student, 4 patrol, 98 spectator, -1 playback. */
public class TKUserUtil {
    public static RoomUser mySelf() {
        return TKRoomManager.getInstance().getMySelf();
    }

    public static String mySelf_peerId() {
        return mySelf() == null ? "" : mySelf().getPeerId();
    }

    private static boolean role(int role) {
        return mySelf() != null && mySelf().getRole() == role;
    }

    public static boolean mySelf_isTeacher() {
        return role(0);
    }

    public static boolean mySelf_isStudent() {
        return role(2);
    }

    public static boolean mySelf_isPatrol() {
        return role(4);
    }

    public static boolean mySelf_isSpectator() {
        return role(98);
    }

    public static boolean mySelf_isPlayback() {
        return role(-1);
    }

    public static boolean isMyself(String peerId) {
        return mySelf_peerId().equals(peerId);
    }
}
