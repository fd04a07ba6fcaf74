// Stand-in for the repackaged Glide RequestBuilder: hands on to the served Glide.
package com.talmeno.thirdpartysource.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talmeno.thirdpartysource.glide.load.DataSource;
import com.talmeno.thirdpartysource.glide.load.engine.DiskCacheStrategy;
import com.talmeno.thirdpartysource.glide.load.engine.GlideException;
import com.talmeno.thirdpartysource.glide.request.RequestListener;
import com.talmeno.thirdpartysource.glide.request.RequestOptions;
import com.talmeno.thirdpartysource.glide.request.target.Target;

public class RequestBuilder<T> {
    private com.bumptech.glide.RequestBuilder<T> builder;

    RequestBuilder(com.bumptech.glide.RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public RequestBuilder<T> load(Object model) {
        builder = builder.load(model);
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        builder = builder.diskCacheStrategy(strategy.strategy);
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        builder = builder.override(width, height);
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        builder = builder.apply(options.options);
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        Target<T> target = new Target<T>() {
        };
        builder = builder.listener(new com.bumptech.glide.request.RequestListener<T>() {
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<T> t, boolean isFirstResource) {
                return listener.onLoadFailed(new GlideException(e), model, target, isFirstResource);
            }

            public boolean onResourceReady(T resource, Object model, com.bumptech.glide.request.target.Target<T> t, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource, model, target, DataSource.valueOf(dataSource.name()), isFirstResource);
            }
        });
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }
}
