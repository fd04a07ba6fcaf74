/*
 * Finds or makes a dark grey placeholder view in a video tile's group, found by the tag "zhanwei_"
 * plus the peer id. cleanPlaceHolder removes it again by the same tag.
 */
package com.quarero.layout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnotra.ui.holder.VideoItemToMany;

/** Placeholders that keep the place of a video tile while the tile is shown elsewhere. */
public class TkVideoZhanweiUtils {
    private static final String TAG = "zhanwei_";

    public static void cleanPlaceHolder(ViewGroup group, String peerid) {
        if (group == null) {
            return;
        }
        View holder = group.findViewWithTag(TAG + peerid);
        if (holder != null) {
            group.removeView(holder);
        }
    }

    public static void addZhanWei(VideoItemToMany video, RelativeLayout.LayoutParams params) {
        // The placeholder goes into the group that holds the tile's parent view; if that parent is
        // detached, nothing is added.
        ViewGroup group = (ViewGroup) video.parent.getParent();
        if (group == null) {
            return;
        }
        View holder = group.findViewWithTag(TAG + video.peerid);
        if (holder == null) {
            holder = new View(group.getContext());
            holder.setTag(TAG + video.peerid);
            holder.setBackgroundColor(Color.DKGRAY);
            group.addView(holder);
        }
        // An existing placeholder is reused and only given the new params, so repeated calls keep
        // one view per tag.
        holder.setLayoutParams(params);
    }
}
