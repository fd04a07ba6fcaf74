package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.util.AttributeSet;

/** The collapsed handle of a FreeView: dragged and kept in place the same way. */
public class FreeView2 extends FreeView {

    public FreeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
