// Stands in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener in com.talmeno.thirdpartysource.smartrefresh.layout: a kernel listener handing this package's layout type on.
package com.talmeno.thirdpartysource.smartrefresh.layout.listener;

import com.talmeno.thirdpartysource.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }

    @Override
    default void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
