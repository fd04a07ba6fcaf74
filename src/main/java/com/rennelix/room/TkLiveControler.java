/*
 * Reads room switches from one shared string that every method indexes through on. Each switch
 * method is a single lookup at a fixed position, so the string must be set before the answers mean
 * anything; until then every switch reads as off.
 */
package com.rennelix.room;

/**
 * The room's switches: chairmanControl (room property "chairmancontrol") is a string of '0'/'1',
 * one character per switch; a switch is on when its character is '1'. Indices: 14, 34, 116-122 as
 * below, 40-71 in the order of the methods from isAllowedSendChatUrl to paintPenSizeDefault.
 */
public class TkLiveControler {
    /**
     * Public and static, so whatever writes it changes every reader at once; the empty default and
     * null both turn all switches off.
     */
    public static String chairmanControl = "";

    /**
     * A switch is off when the string is null, too short or holds anything but '1' there. Example:
     * with "00000000000000100" (17 characters) index 14 is '1', so isDisablecamera is true, while
     * index 34 lies past the end, so haveTimeQuitClassroomAfterClass is false.
     */
    protected static boolean on(int index) {
        return chairmanControl != null && chairmanControl.length() > index && chairmanControl.charAt(index) == '1';
    }

    /**
     * Index 14 is near the start, so even a 15-character string can turn it on.
     */
    public static boolean isDisablecamera() {
        return on(14);
    }

    public static boolean haveTimeQuitClassroomAfterClass() {
        return on(34);
    }

    /**
     * These four read the highest indices here, so the string needs at least 120 characters for
     * isHideLiveBack to be on at all.
     */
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

    public static boolean isAllowedSendChatUrl() {
        return on(40);
    }

    public static boolean isAlowdCloseAudio() {
        return on(41);
    }

    public static boolean isAlowdCloseVideo() {
        return on(42);
    }

    public static boolean isClosecamera() {
        return on(43);
    }

    public static boolean isH5HidePageBar() {
        return on(44);
    }

    public static boolean isHiddenFontSize() {
        return on(45);
    }

    public static boolean isHiddenMouse() {
        return on(46);
    }

    public static boolean isHiddenShapeTool() {
        return on(47);
    }

    public static boolean isHideChatButton() {
        return on(48);
    }

    public static boolean isHideEraser() {
        return on(49);
    }

    public static boolean isHideGif() {
        return on(50);
    }

    public static boolean isHideNetworkAndRefresh() {
        return on(51);
    }

    public static boolean isHideToolFinger() {
        return on(52);
    }

    public static boolean isNotCloseVideoPlayer() {
        return on(53);
    }

    public static boolean isOnlyShowTeachersAndVideos() {
        return on(54);
    }

    public static boolean isOpenRecord() {
        return on(55);
    }

    public static boolean isOpenmcamera() {
        return on(56);
    }

    public static boolean isPreloading() {
        return on(57);
    }

    public static boolean isRelatedBackgrounCourseware() {
        return on(58);
    }

    public static boolean isRemindClassEnd() {
        return on(59);
    }

    public static boolean isSelectMouse() {
        return on(60);
    }

    public static boolean isSetStudentShareScreen() {
        return on(61);
    }

    public static boolean isShowAssistantAV() {
        return on(62);
    }

    public static boolean isShowChatList() {
        return on(63);
    }

    public static boolean isShowFloat() {
        return on(64);
    }

    public static boolean isShowLiveImFilter() {
        return on(65);
    }

    public static boolean isShowLiveIntroduce() {
        return on(66);
    }

    public static boolean isShowOnlineNumber() {
        return on(67);
    }

    public static boolean isShowPersonalResources() {
        return on(68);
    }

    public static boolean isShowQA() {
        return on(69);
    }

    public static boolean isStudentCanTurnPage() {
        return on(70);
    }

    /**
     * The last of the 40-71 run, so it needs a string of at least 72 characters to be on.
     */
    public static boolean paintPenSizeDefault() {
        return on(71);
    }
}
