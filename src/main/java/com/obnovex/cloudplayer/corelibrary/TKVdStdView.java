/*
 * A standard player view that lets the host show or hide the pip, dlna, back and next buttons, or
 * the whole top bar, by id; true gives VISIBLE and false gives GONE.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The VOD player view: the standard player whose top-bar buttons the host shows or hides. */
public class TKVdStdView extends TKVdStd {
    public TKVdStdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The id must exist in the inflated layout, or findViewById returns null and this throws.
     */
    private void show(int id, boolean show) {
        findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void isShowPip(boolean show) {
        show(R.id.pip, show);
    }

    public void isShowDlna(boolean show) {
        show(R.id.dlna, show);
    }

    public void isShowBack(boolean show) {
        show(R.id.back, show);
    }

    public void isShowNextPlay(boolean show) {
        show(R.id.next, show);
    }

    public void isShowControlTop(boolean show) {
        show(R.id.layout_top, show);
    }
}
