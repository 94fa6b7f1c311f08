// Stands in for SmartRefreshLayout 1.x's DefaultRefreshFooterCreator (ProGuard name a; library not served).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

public interface a {

    /** Creates the footer of a new refresh layout. */
    f a(Context context, j layout);
}
