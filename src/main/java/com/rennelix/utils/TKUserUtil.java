/*
 * Answers role questions about users by comparing RoomUser.getRole() with the codes above. The
 * self variants read the room manager's current user on each call, so they follow any change of
 * that user. With no current user, every is-check returns false, the peer id is "" and the role is
 * -2.
 */
package com.rennelix.utils;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

/**
 * This user and the room roles: 0 teacher, 1 assistant, 2 student, 3 auditor, 4 patrol, 5 parent,
 * 98 spectator, -1 playback.
 */
public class TKUserUtil {
    public static RoomUser mySelf() {
        return TKRoomManager.getInstance().getMySelf();
    }

    public static String mySelf_peerId() {
        // Returns "" rather than null when there is no current user, so callers can call equals on
        // it.
        return mySelf() == null ? "" : mySelf().getPeerId();
    }

    private static boolean role(int role) {
        return role(mySelf(), role);
    }

    private static boolean role(RoomUser user, int role) {
        // Null users are never in any role.
        return user != null && user.getRole() == role;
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
        // String.equals gives false for a null peerId; with no current user only an empty peerId
        // matches.
        return mySelf_peerId().equals(peerId);
    }

    public static int mySelf_role() {
        // -2 is outside every role code listed above, so it cannot be taken for a real role.
        return mySelf() == null ? -2 : mySelf().getRole();
    }

    public static boolean mySelf_isAssistant() {
        return role(1);
    }

    public static boolean mySelf_isAuditors() {
        return role(3);
    }

    public static boolean mySelf_isParent() {
        return role(5);
    }

    public static boolean mySelf_isPatrolAndParent() {
        // True for either of the two observer roles, patrol (4) or parent (5).
        return role(4) || role(5);
    }

    /** The teacher gave this user every right (user property "totalauthority"). */
    public static boolean mySelf_isTotalAuthority() {
        // String.valueOf makes a missing property "null", which fails the test; a Boolean true and
        // the string "true" both pass.
        return mySelf() != null && String.valueOf(mySelf().getProperties().get("totalauthority")).equals("true");
    }

    public static boolean isTeacher(int role) {
        return role == 0;
    }

    public static boolean isTeacher(RoomUser user) {
        return role(user, 0);
    }

    public static boolean isTeacher(String peerId) {
        // Looks the peer up in the room; a null user gives false.
        return isTeacher(TKRoomManager.getInstance().getUser(peerId));
    }

    public static boolean isAssistant(RoomUser user) {
        return role(user, 1);
    }

    public static boolean isStudent(RoomUser user) {
        return role(user, 2);
    }

    public static boolean isPatrol(RoomUser user) {
        return role(user, 4);
    }

    public static boolean isSpectator(RoomUser user) {
        return role(user, 98);
    }
}
