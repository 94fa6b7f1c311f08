// Stands in for SmartRefreshLayout 1.x's RefreshFooter (ProGuard name f; library not served): the view below the content.
package com.scwang.smartrefresh.layout.a;

public interface f {

    /** Pulled up by percent of the load-more distance (1 = far enough to load). */
    void onPulling(float percent);

    /** Loading started (true) or ended (false). */
    void onLoading(boolean loading);
}
