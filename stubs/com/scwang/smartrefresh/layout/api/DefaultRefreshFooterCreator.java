// Stands in for SmartRefreshLayout 1.x's DefaultRefreshFooterCreator (library not served).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {

    /** Creates the footer of a new refresh layout. */
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
