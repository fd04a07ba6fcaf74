/*
 * Immutable player options built through Builder. Each option starts false and its builder method
 * turns it on; BaseWeVideoView reads usingSurfaceView to decide whether to add a SurfaceView.
 */
package com.zalnotra.weplayer.weplayer;

public class PlayerConfig {
    public final boolean enableCache;
    public final boolean usingSurfaceView;

    private PlayerConfig(Builder builder) {
        enableCache = builder.enableCache;
        usingSurfaceView = builder.usingSurfaceView;
    }

    public static class Builder {
        private boolean enableCache;
        private boolean usingSurfaceView;

        public Builder enableCache() {
            enableCache = true;
            return this;
        }

        public Builder usingSurfaceView() {
            usingSurfaceView = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
