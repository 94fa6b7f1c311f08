// Stands in for SmartRefreshLayout 1.x's RefreshHeader (library not served): the view above the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {

    /** Theme colours (resolved colour values) handed down by the layout. */
    void setPrimaryColors(int... colors);

    /** Pulled down by percent of the refresh distance (1 = far enough to refresh). */
    void onPulling(float percent);

    /** Refreshing started (true) or ended (false). */
    void onRefreshing(boolean refreshing);
}
