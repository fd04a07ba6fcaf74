// Stands in for SmartRefreshLayout 1.x's ClassicsFooter in com.talmeno.thirdpartysource.smartrefresh.layout: the served classic footer.
package com.talmeno.thirdpartysource.smartrefresh.layout.footer;

import android.content.Context;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
