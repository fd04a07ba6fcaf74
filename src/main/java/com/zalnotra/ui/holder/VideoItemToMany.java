package com.zalnotra.ui.holder;

import android.app.Activity;

/** A tile of the many-video strip; tk_vicecamera is the user's second camera, null without one. */
public class VideoItemToMany extends VideoItem {
    public String tk_vicecamera;

    public VideoItemToMany(Activity activity) {
        super(activity);
    }
}
