// Stands in for AndPermission's Setting (ProGuard name h; this library version is not served): opens the app's settings page.
package com.yanzhenjie.permission;

public interface h {

    /** Called once the user comes back from the settings page. */
    interface a {
        void a();
    }

    /** onComeback */
    h a(a listener);

    /** start */
    void b();
}
