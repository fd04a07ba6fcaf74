// Stands in for SmartRefreshLayout 1.x's ClassicsHeader in com.rennelix.thirdpartysource.smartrefresh.layout: the served classic header.
package com.rennelix.thirdpartysource.smartrefresh.layout.header;

import android.content.Context;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
