/*
 * Returns the class name of the top activity in this app's first task, or the given activity's own
 * class name when that is not available.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Names the activity on top of this app's task. */
public class ActivityManagerUtil {
    private static final ActivityManagerUtil instance = new ActivityManagerUtil();

    public static ActivityManagerUtil getInstance() {
        return instance;
    }

    public String getCurrentActivityName(Activity activity) {
        List<ActivityManager.AppTask> tasks = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
        // getAppTasks lists only this app's tasks; the first one in the list is treated as the
        // current one.
        if (tasks.isEmpty() || tasks.get(0).getTaskInfo().topActivity == null) {
            return activity.getClass().getName();
        }
        return tasks.get(0).getTaskInfo().topActivity.getClassName();
    }
}
