// Stand-in for the repackaged Glide RequestOptions: hands on to the served Glide's.
package com.talmeno.thirdpartysource.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class RequestOptions {
    public com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();

    public RequestOptions placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    public RequestOptions error(int resourceId) {
        options = options.error(resourceId);
        return this;
    }

    @SafeVarargs
    public final RequestOptions transforms(Transformation<Bitmap>... transformations) {
        options = options.transform(transformations);
        return this;
    }
}
