package com.talmeno.manage;

import android.app.Activity;

/** The whiteboard's side of the room session: the room serial, its colour and h5 document parameters. */
public class WBSession {
    public static String whiteboardcolorIndex;
    /** The whiteboard page has loaded. */
    public static boolean isPageFinish;
    private static final WBSession instance = new WBSession();
    public String serial;
    String h5docpar = "";
    private Activity activity;
    private boolean joined;

    public static WBSession getInstance() {
        return instance;
    }

    public void addobservers(Activity activity) {
        this.activity = activity;
    }

    public void setH5docpar(String h5docpar) {
        this.h5docpar = h5docpar;
    }

    public void onRoomJoin() {
        joined = true;
    }

    public void onRelease() {
        activity = null;
        joined = false;
        serial = null;
        isPageFinish = false;
    }
}
