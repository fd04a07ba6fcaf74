// Stand-in for the repackaged Glide Target: its size constant.
package com.talmeno.thirdpartysource.glide.request.target;

public interface Target<R> {
    int SIZE_ORIGINAL = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;
}
