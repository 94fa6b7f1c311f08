// Stands in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (ProGuard name e; library not served).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface e {

    /** Load more (pulled up at the end). */
    void a(j refreshLayout);

    /** Refresh (pulled down at the top). */
    void b(j refreshLayout);
}
