package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtils {

    /** The app's own external folder of that name, or the internal one when no external storage is there. */
    public static File getExternalFilesDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
