package com.velmeren.networkshcool.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Files before upload. */
public class FileUtil {
    private static final long MAX_SIZE = 1024 * 1024;
    private static final int MAX_SIDE = 1920;

    /**
     * A jpg or png image over 1 MB is scaled to at most 1920 px a side and saved again (quality 80)
     * under the same name in the temp folder; that copy's path is returned. Other files, and images
     * that can't be read, keep their own path.
     */
    public static String compressFile(String path, String ext) {
        File file = new File(path);
        boolean png = "png".equalsIgnoreCase(ext);
        if (!(png || "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) || file.length() <= MAX_SIZE) return path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File out = new File(new File(System.getProperty("java.io.tmpdir"), "compress"), file.getName());
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (Exception e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
