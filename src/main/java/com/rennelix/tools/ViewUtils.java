package com.rennelix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.talmeno.common.VideoPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Screenshots of views (video frames with their drawing layer, the whiteboard) saved to the gallery. */
public class ViewUtils {

    public interface onRefreshMediaLisitener {
        void onAnimScreenshots(String imgPath, int width, int height);
    }

    public static Bitmap viewConversionBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static String toGallery(Context context, Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "tk-" + System.currentTimeMillis(), null);
    }

    /** The frame with the strokes of the drawing layer over it (scaled to the frame). */
    public static void saveImageToGallery(Context context, Bitmap bitmap, VideoPaint videoPaint) {
        if (bitmap == null) return;
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (videoPaint != null && videoPaint.getWidth() > 0 && videoPaint.getHeight() > 0) {
            Canvas canvas = new Canvas(out);
            canvas.scale(out.getWidth() / (float) videoPaint.getWidth(), out.getHeight() / (float) videoPaint.getHeight());
            videoPaint.draw(canvas);
        }
        toGallery(context, out);
    }

    /** The whiteboard as shown (its layout, or the page alone) written to path and the gallery. */
    public static void saveWebView(Context context, WebView webView, View courseLayout, String path, onRefreshMediaLisitener listener) {
        View view = courseLayout != null ? courseLayout : webView;
        if (view == null) return;
        Bitmap bitmap = viewConversionBitmap(view);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        toGallery(context, bitmap);
        if (listener != null) listener.onAnimScreenshots(path, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The whiteboard's pages, one image each, in the screenshot folder and the gallery. */
    public static void saveWhiteBordFile(Context context, List<Bitmap> bitmaps, int width, int height) {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap page = Bitmap.createScaledBitmap(bitmaps.get(i), Math.max(1, width), Math.max(1, height), true);
            try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getScreenShotFilePath(context), "whiteboard-" + System.currentTimeMillis() + "-" + (i + 1) + ".png"))) {
                page.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                continue;
            }
            toGallery(context, page);
        }
    }
}
