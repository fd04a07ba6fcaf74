package com.rennelix.tools;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.rennelix.ui.holder.TkSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;

/** The video renderers, kept per stream id so a tile gets its renderer back; views taken off their parents. */
public class TkVideoViewCatchUtils {
    private static final TkVideoViewCatchUtils mInstance = new TkVideoViewCatchUtils();
    private final Map<String, TkSurfaceViewRenderer> renderers = new HashMap<>();

    public static TkVideoViewCatchUtils getmInstance() {
        return mInstance;
    }

    public TkSurfaceViewRenderer getRenderer(Context context, String peerId) {
        TkSurfaceViewRenderer renderer = renderers.get(peerId);
        if (renderer == null) renderers.put(peerId, renderer = new TkSurfaceViewRenderer(context));
        return renderer;
    }

    /** A renderer of its own with rounded corners (radius in px). */
    public TkSurfaceViewRenderer getRenderer(Context context, int radius) {
        TkSurfaceViewRenderer renderer = new TkSurfaceViewRenderer(context);
        onSetRadius(renderer, radius);
        return renderer;
    }

    public void onSetRadius(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /** Leaving the room: the renderers are forgotten. */
    public void onClearAllSurfaceViewPeerid() {
        for (TkSurfaceViewRenderer renderer : renderers.values()) removeSelfFromParent(renderer);
        renderers.clear();
    }
}
