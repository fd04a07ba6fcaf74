package com.rennelix.room;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Checks made before a join: whether this phone's model is missing from the room server's list of
 * models held to Camera1 (no such list is served, so it is), and whether this user was put out of
 * the same room (the session stores room number and time) less than KICK_OUT_MS ago.
 */
public class TkLiveCheck {
    static final long KICK_OUT_MS = 3 * 60 * 1000;
    private static final TkLiveCheck instance = new TkLiveCheck();

    public static TkLiveCheck getInstance() {
        return instance;
    }

    public void getmobilename(String host, int port) {
        TkLiveVariable.mobilenameNotOnList = true;
    }

    public boolean checkKickOut(Activity activity, String serial) {
        SharedPreferences kick = activity.getSharedPreferences("KickOutPersonInfo", 0);
        return serial != null && serial.equals(kick.getString("RoomNumber", null))
                && System.currentTimeMillis() - kick.getLong("Time", 0) < KICK_OUT_MS;
    }
}
