/*
 * Holds one Activity reference in a process-wide singleton. Callers set it and read it back, and
 * it keeps whatever was last set, null included.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;

/**
 * The player screen that is open now, if any.
 */
public class ActivityUtils {
    private static final ActivityUtils instance = new ActivityUtils();
    private Activity activity;

    public static ActivityUtils getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
