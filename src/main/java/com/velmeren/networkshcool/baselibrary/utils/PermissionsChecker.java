/*
 * Checks runtime permissions against the application context, which is kept in place of the
 * context passed in.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True when any of the permissions is not granted yet. */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first permission that is not granted; when no permissions are passed, the
        // answer is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
