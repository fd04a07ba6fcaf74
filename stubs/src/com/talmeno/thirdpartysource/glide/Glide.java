// Stand-in for the repackaged Glide 4 (com.bumptech.glide under com.talmeno.thirdpartysource):
// hands every load on to the served Glide 4.12.
package com.talmeno.thirdpartysource.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }
}
