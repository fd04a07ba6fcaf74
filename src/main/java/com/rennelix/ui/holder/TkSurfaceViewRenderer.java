package com.rennelix.ui.holder;

import android.content.Context;

import org.tkwebrtc.SurfaceViewRenderer;

/** The renderer a video tile shows a room stream in. */
public class TkSurfaceViewRenderer extends SurfaceViewRenderer {
    public TkSurfaceViewRenderer(Context context) {
        super(context);
    }
}
