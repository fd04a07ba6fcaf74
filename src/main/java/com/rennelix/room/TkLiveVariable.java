package com.rennelix.room;

import java.util.HashMap;
import java.util.Map;

/**
 * The join's parameters, kept for the life of the room: read by the engine, the session and the
 * room information. resetRoomVariable clears them when the room is left.
 */
public class TkLiveVariable {
    public static final int Kickout_ChairmanKickout = 1;
    public static final int Kickout_Repeat = 2;
    private static final TkLiveVariable instance = new TkLiveVariable();
    public static String host = "", domain = "", nickname = "", finalnickname = "", password = "", param = "", path = "",
            recordtitle = "", serial = "", servername = "", userid = "", tkversion = "", tk_lowConsume = "",
            isRequirePassword = "", clientType = "2", classOverUrl;
    public static int port = 443, userrole = 2;
    public static Map<String, Object> params = new HashMap<>();
    public static boolean mobilenameNotOnList, isShowEndClassWebPage;

    public static TkLiveVariable getInstance() {
        return instance;
    }

    /** The room server's web API: https:// and the join's host. */
    public String getBaseUrl() {
        return "https://" + TkLiveEngine.webServer;
    }

    public void resetRoomVariable() {
        host = domain = nickname = finalnickname = password = param = path = recordtitle = serial = servername = userid = "";
        userrole = 2;
        params = new HashMap<>();
    }
}
