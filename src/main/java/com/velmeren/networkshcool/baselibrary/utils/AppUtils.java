/*
 * Returns the version name of the running app's own package, or an empty string when the package
 * manager can't find it.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
