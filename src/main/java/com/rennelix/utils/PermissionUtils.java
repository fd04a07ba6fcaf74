/*
 * Sorts the requested permissions into granted and missing and reports the result through one
 * callback. passPermissons runs when nothing is missing, including for an empty array. Otherwise
 * forbitPermissons receives only the missing ones, ready to pass to requestPermission. The eager
 * singleton holds no state.
 */
package com.rennelix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the live room's camera and microphone permissions and asks Android for the missing ones.
 */
public class PermissionUtils {
    private static final PermissionUtils instance = new PermissionUtils();
    /**
     * Android returns the user's answer to the activity's onRequestPermissionsResult with this
     * code.
     */
    private static final int REQUEST_CODE = 100;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons(String[] permission);
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            result.passPermissons();
        } else {
            // Passes only the permissions not yet granted, in the order they were requested.
            result.forbitPermissons(missing.toArray(new String[0]));
        }
    }

    public void requestPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
