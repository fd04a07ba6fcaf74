// Stands in for SmartRefreshLayout 1.x's RefreshLayout in com.talmeno.thirdpartysource.smartrefresh.layout: the served kernel's interface under this name.
package com.talmeno.thirdpartysource.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
