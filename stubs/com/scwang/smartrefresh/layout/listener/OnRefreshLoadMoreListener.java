// Stands in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (library not served).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    /** Load more (pulled up at the end). */
    void onLoadMore(RefreshLayout refreshLayout);

    /** Refresh (pulled down at the top). */
    void onRefresh(RefreshLayout refreshLayout);
}
