// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

public class QueuedWork {
    public static void runInMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
