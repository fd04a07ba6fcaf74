package com.rennelix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the help page. */
public class X5HelpWebView extends WebView {
    public X5HelpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
