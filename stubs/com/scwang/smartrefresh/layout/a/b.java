// Stands in for SmartRefreshLayout 1.x's DefaultRefreshHeaderCreator (ProGuard name b; library not served).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

public interface b {

    /** Creates the header of a new refresh layout. */
    g a(Context context, j layout);
}
