package com.rennelix.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/** An emoji image inside chat text. */
public class MyIm extends ImageSpan {
    public MyIm(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
