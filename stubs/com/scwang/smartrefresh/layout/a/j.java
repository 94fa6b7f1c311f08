// Stands in for SmartRefreshLayout 1.x's RefreshLayout interface (ProGuard name j; library not served).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.c.e;

public interface j {

    /** Sets the listener called on pull-down (refresh) and pull-up (load more). */
    j b(e listener);

    /** Sets the theme colours from colour resource ids: the first the background, the second the foreground. */
    j c(int... colorIds);

    /** Ends the load-more state. */
    j j(boolean success);

    /** Ends the refresh state. */
    j k(boolean success);

    /** Loads more by itself once the content is scrolled to its end. */
    j m(boolean enabled);

    /** Enables or disables load-more. */
    j o(boolean enabled);
}
