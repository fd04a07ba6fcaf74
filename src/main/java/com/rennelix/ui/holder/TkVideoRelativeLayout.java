/*
 * A plain RelativeLayout type that the tile layout uses as its root, so VideoItemToMany can cast
 * the inflated view to it.
 */
package com.rennelix.ui.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Root view of one video tile. */
public class TkVideoRelativeLayout extends RelativeLayout {
    public TkVideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
