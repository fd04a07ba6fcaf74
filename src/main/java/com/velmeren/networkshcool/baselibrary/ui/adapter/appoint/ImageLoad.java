/*
 * Loads an image path into a Picasso Target, with black_default as both placeholder and error
 * image, and passes the result through ImageTransform first.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.velmeren.networkshcool.baselibrary.R;

public class ImageLoad {
        private static Picasso sPicasso;

        private static synchronized Picasso picasso(Context context) {
            if (sPicasso == null) {
                sPicasso = new Picasso.Builder(context.getApplicationContext())
                        .loggingEnabled(true)
                        .build();
            }
            return sPicasso;
        }

        public static void loadPlaceholder(Context context, String imagePath, Target target) {
            // All calls share one Picasso instance with logging turned on, so loads made
            // through this method share one memory cache.
            picasso(context)
                    .load(imagePath)
                    .placeholder(R.drawable.black_default)
                    .error(R.drawable.black_default)
                    .transform(new ImageTransform())
                    .into(target);
        }
}
