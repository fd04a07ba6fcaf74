package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Loads pictures from URLs into image views.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** A user's round picture; the default head while it loads or when there is none. */
    public static void loadHeaderImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.icon_default_head_img)
                .error(R.drawable.icon_default_head_img).transform(new CircleCrop()).into(imageView);
    }

    /** A picture with corners rounded by radius dp. */
    public static void loadRoundImage(Context context, String url, ImageView imageView, float radius) {
        Glide.with(context).load(url).transform(new CenterCrop(),
                new RoundedCorners(Math.max(1, ScreenUtils.getInstance().dp2px(context, radius)))).into(imageView);
    }
}
