// Stands in for SmartRefreshLayout 1.x's DefaultRefreshHeaderCreator (library not served).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    /** Creates the header of a new refresh layout. */
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
