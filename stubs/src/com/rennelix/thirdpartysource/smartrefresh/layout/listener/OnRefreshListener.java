// Stands in for SmartRefreshLayout 1.x's OnRefreshListener in com.rennelix.thirdpartysource.smartrefresh.layout: a kernel listener handing this package's layout type on.
package com.rennelix.thirdpartysource.smartrefresh.layout.listener;

import com.rennelix.thirdpartysource.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
