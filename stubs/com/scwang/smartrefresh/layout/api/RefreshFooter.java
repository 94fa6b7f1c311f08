// Stands in for SmartRefreshLayout 1.x's RefreshFooter (library not served): the view below the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {

    /** Pulled up by percent of the load-more distance (1 = far enough to load). */
    void onPulling(float percent);

    /** Loading started (true) or ended (false). */
    void onLoading(boolean loading);
}
