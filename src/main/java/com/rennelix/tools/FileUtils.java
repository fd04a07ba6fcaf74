package com.rennelix.tools;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** Folder for the room's screenshots, ending with a separator. */
    public static String getScreenShotFilePath(Context context) {
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "screenshot");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
