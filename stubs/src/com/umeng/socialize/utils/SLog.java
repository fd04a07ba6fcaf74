// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    public static void E(String message) {
        Log.e("umeng_social", message);
    }
}
