/*
 * Gives the library's rounded image view a name in this package, adding only the constructor used
 * when inflating from XML.
 */
package com.obnovex.cloudplayer.corelibrary.customview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundImageView extends net.csdn.roundview.RoundImageView {
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
