/*
 * Picasso transformation that scales any bitmap narrower than the screen width minus 40dp up to
 * that width, keeping its aspect ratio. Bitmaps at least that wide are returned unchanged.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

public class ImageTransform implements Transformation {
    private String Key = "ImageTransform";

    @Override
    public Bitmap transform(Bitmap source) {

        // For example, a 1080px screen at density 3 gives 1080 − 120 = 960px.
        int targetWidth = ScreenUtils.getInstance().getScreenWidth(TKBaseApplication.myApplication) - ScreenUtils.getInstance().dp2px(TKBaseApplication.myApplication, 40.0F);

        // Guards the division in the aspect ratio below.
        if (source.getWidth() == 0) {
            return source;
        }

        //如果图片大于缩放的大小，则直接返回原始图片
        if (source.getWidth() < targetWidth) {
            // A 480×320 source gives ratio 0.667, so the target height is 960 × 0.667 = 640.
            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            int targetHeight = (int) (targetWidth * aspectRatio);
            if (targetHeight != 0 && targetWidth != 0) {
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // Picasso expects the input to be recycled when a new bitmap is returned.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            } else {
                return source;
            }
        } else {
            return source;
        }

    }

    /**
     * Constant key, so every instance shares Picasso cache entries.
     */
    @Override
    public String key() {
        return Key;
    }
}
