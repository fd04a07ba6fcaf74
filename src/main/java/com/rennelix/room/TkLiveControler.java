package com.rennelix.room;

/**
 * The room's switches: chairmanControl (room property "chairmancontrol") is a string of '0'/'1',
 * one character per switch; a switch is on when its character is '1'.
 */
public class TkLiveControler {
    public static String chairmanControl = "";

    protected static boolean on(int index) {
        return chairmanControl != null && chairmanControl.length() > index && chairmanControl.charAt(index) == '1';
    }

    public static boolean isDisablecamera() {
        return on(14);
    }

    public static boolean haveTimeQuitClassroomAfterClass() {
        return on(34);
    }

    public static boolean isRetainHistoricalMsg() {
        return on(116);
    }

    public static boolean isHideUserFlipper() {
        return on(117);
    }

    public static boolean isHideLiveShare() {
        return on(118);
    }

    public static boolean isHideLiveBack() {
        return on(119);
    }
}
