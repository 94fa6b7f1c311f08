// Stands in for AndPermission's PermissionChecker (ProGuard name l; this library version is not served).
package com.yanzhenjie.permission.a;

import android.content.Context;

public interface l {

    /** Whether every one of the permissions is granted. */
    boolean a(Context context, String... permissions);
}
