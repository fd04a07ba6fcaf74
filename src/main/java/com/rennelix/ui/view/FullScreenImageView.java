/*
 * Keeps one reusable black, fit-centred ImageView. show adds it across the given layout and loads
 * the URL into it with Glide. Tapping the image removes it from the layout, and a later show adds
 * it again.
 */
package com.rennelix.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

/** A chat image shown over the whole screen; a tap closes it. */
public class FullScreenImageView {
    private final Activity activity;
    private final RelativeLayout root;
    private final ImageView imageView;

    public FullScreenImageView(Activity activity, RelativeLayout root) {
        this.activity = activity;
        this.root = root;
        imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> root.removeView(imageView));
    }

    public void show(String url) {
        // The parent check stops a repeated show from adding the same view a second time, which
        // would throw.
        if (imageView.getParent() == null) root.addView(imageView, new RelativeLayout.LayoutParams(-1, -1));
        Glide.with(activity).load(url).into(imageView);
    }
}
