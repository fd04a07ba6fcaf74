package com.zalnotra.utils;

import com.rennelix.room.TkLiveInfo;

/** Seconds left until the room's scheduled end, from the server time given (seconds). */
public class ClassEndUtil {
    public static long distanceClassEndTime(long serviceTime) {
        return TkLiveInfo.getInstance().getEndtime() - serviceTime;
    }
}
