package com.zalnotra.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Pictures picked or taken for the classroom: where they are, and a smaller copy to upload.
 */
public class ImageUtils {

    /** A file Uri for a picture given by a content Uri of the media store, else the Uri itself. */
    public static Uri getFileUri(Uri uri, Context context) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri;
        String path = getRealFilePath(context, uri);
        return path == null ? uri : Uri.fromFile(new File(path));
    }

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(0);
                if (data != null && !data.isEmpty()) return data;
            }
        } catch (RuntimeException ignored) {
        }
        // A provider without a file column (a FileProvider, as the camera writes to): a copy in the cache.
        File copy = new File(context.getCacheDir(), "picked-" + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath());
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Scales the picture to fit maxWidth x maxHeight and saves it as JPEG in the cache; null when it cannot be read. */
    public static String scaleAndSaveImage(String path, int maxWidth, int maxHeight, Context context, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File out = new File(context.getCacheDir(), fileName);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
