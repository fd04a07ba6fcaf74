package com.talmeno.tools;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

/** Whether a user's client (its tk version, a whole number) is new enough for a feature. */
public class VersionJudgeUtil {

    static int version(RoomUser user) {
        try {
            return Integer.parseInt(user.getTkVersion());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isNewVersion(RoomUser user, String version) {
        return user != null && version(user) >= Integer.parseInt(version);
    }

    /** false when the user's client is too old for the feature. */
    public static boolean versionTip(RoomUser user, String version) {
        return isNewVersion(user, version);
    }

    public static boolean isMobileBrowser(RoomUser user) {
        return user != null && "MobileBrowser".equalsIgnoreCase(user.getDeviceType());
    }

    /** Every student in the room has at least this version. */
    public static boolean allStudentUpdateNewVersion(int version) {
        for (RoomUser user : TKRoomManager.getInstance().getUsers().values()) {
            if (user.getRole() == 2 && version(user) < version) return false;
        }
        return true;
    }
}
