package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The notes of the current courseware page, folded until the notes button opens them. */
public class RemarkView extends TextView {
    public RemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultLayout() {
        setVisibility(GONE);
    }
}
