// Stand-in for the repackaged Glide RequestManager: hands on to the served Glide.
package com.talmeno.thirdpartysource.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class RequestManager {
    private final com.bumptech.glide.RequestManager manager;

    RequestManager(com.bumptech.glide.RequestManager manager) {
        this.manager = manager;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(manager.load(model));
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(manager.asGif());
    }
}
