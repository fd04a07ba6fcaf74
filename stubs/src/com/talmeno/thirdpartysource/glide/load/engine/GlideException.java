// Stand-in for the repackaged Glide GlideException: wraps the served Glide's.
package com.talmeno.thirdpartysource.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
