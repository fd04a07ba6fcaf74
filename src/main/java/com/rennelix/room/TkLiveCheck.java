package com.rennelix.room;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.TKLiveUISDK.R;
import com.zalnotra.tools.Tools;

/**
 * Checks made before a join: whether this phone's model is missing from the room server's list of
 * models held to Camera1 (no such list is served, so it is), and whether this user was put out of
 * the same room (the session stores room number and time) less than KICK_OUT_MS ago; after a
 * refused permission, why it is needed and a way to the app's settings.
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

    void explain(Activity activity, int text) {
        if (activity.isFinishing()) return;
        Tools.showPermissionDialog(activity, activity.getString(text), dialog -> {
            dialog.dismiss();
            toSelfSetting(activity);
        });
    }

    public void checkCamera(Activity activity) {
        explain(activity, R.string.tklive_permission_photo_desc);
    }

    public void checkMicrophone(Activity activity) {
        explain(activity, R.string.tklive_permission_micphone_desc);
    }

    public void checkStorage(Activity activity) {
        explain(activity, R.string.tklive_permission_storage_desc);
    }

    /** This app's page in the system settings. */
    public void toSelfSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
