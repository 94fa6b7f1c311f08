// Stands in for SmartRefreshLayout 1.x's RefreshLayout interface (library not served).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    /** Sets the listener called on pull-down (refresh) and pull-up (load more). */
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Sets the theme colours from colour resource ids: the first the background, the second the foreground. */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    /** Ends the load-more state. */
    RefreshLayout finishLoadMore(boolean success);

    /** Ends the refresh state. */
    RefreshLayout finishRefresh(boolean success);

    /** Loads more by itself once the content is scrolled to its end. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Enables or disables load-more. */
    RefreshLayout setEnableLoadMore(boolean enabled);
}
