// Stand-in for the repackaged Glide DiskCacheStrategy: hands on to the served Glide's.
package com.talmeno.thirdpartysource.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    public final com.bumptech.glide.load.engine.DiskCacheStrategy strategy;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
