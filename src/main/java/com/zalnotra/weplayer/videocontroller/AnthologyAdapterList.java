package com.zalnotra.weplayer.videocontroller;

import android.content.Context;

/** Rows of the episode popup, by title; the selected one is highlighted. */
public class AnthologyAdapterList extends RateAdapterList<AnthologyBean> {

    public AnthologyAdapterList(int layoutId, Context context) {
        super(layoutId, context);
    }

    @Override
    protected CharSequence label(AnthologyBean item) {
        return item.getTitle();
    }
}
