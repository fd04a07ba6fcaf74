/*
 * A Glide transformation that draws a thumbnail into a bitmap of the same size with rounded
 * corners. Its disk cache key, equals and hashCode are all derived from the two radii, so
 * transformations with equal radii count as the same for Glide's caches.
 */
package com.zalnotra.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/** Rounds a thumbnail's corners with the given x and y radius (px). */
public class RoundBitmapTransformation extends BitmapTransformation {
    private final int rx, ry;

    public RoundBitmapTransformation(int rx, int ry) {
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // The result has the source's own size and comes from Glide's bitmap pool.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is painted through a shader, so the round rect is filled with its pixels one
        // to one, the rectangle matching the source exactly.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), rx, ry, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(("round" + rx + "," + ry).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundBitmapTransformation && ((RoundBitmapTransformation) o).rx == rx && ((RoundBitmapTransformation) o).ry == ry;
    }

    @Override
    public int hashCode() {
        // Agrees with equals. For example, rx 8 and ry 4 give 31 * 8 + 4 = 252.
        return 31 * rx + ry;
    }
}
