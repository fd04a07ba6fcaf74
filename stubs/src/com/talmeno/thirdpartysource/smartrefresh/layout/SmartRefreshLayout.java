// Stands in for the SmartRefreshLayout 1.x copy in com.talmeno.thirdpartysource.smartrefresh.layout: the 1.x stand-in (com.scwang.smartrefresh.layout) under this package's name.
package com.talmeno.thirdpartysource.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.talmeno.thirdpartysource.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
