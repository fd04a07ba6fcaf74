/*
 * Routes every Glide load of a GlideUrl through BackendHost.rewrite before Glide's stock HTTP
 * loader fetches it. One object plays all three roles: registerComponents installs it as the
 * factory, build hands back the same object as the loader, and buildLoadData rewrites the URL and
 * delegates to the HttpGlideUrlLoader it holds.
 */
package com.velmeren.networkshcool.baselibrary.api;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/** Glide's picture loads take scheme, host and port from BackendHost too (manifest meta-data "GlideModule"). */
public class BackendGlideModule implements GlideModule, ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {
    /**
     * Does the actual network fetch; this class only changes the URL passed to it.
     */
    private final HttpGlideUrlLoader http = new HttpGlideUrlLoader();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops Glide's own GlideUrl-to-stream loaders, so every such load reaches
        // buildLoadData.
        registry.replace(GlideUrl.class, InputStream.class, this);
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return this;
    }

    @Override
    public void teardown() {
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
        // The original's headers are carried over by method reference, so they survive the
        // rewrite.
        return http.buildLoadData(new GlideUrl(BackendHost.rewrite(url.toStringUrl()), url::getHeaders), width, height, options);
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Claims every URL, so Glide never passes over this loader.
        return true;
    }
}
