// Stands in for AndPermission's PermissionChecker (this library version is not served).
package com.yanzhenjie.permission.checker;

import android.content.Context;

public interface PermissionChecker {

    /** Whether every one of the permissions is granted. */
    boolean hasPermission(Context context, String... permissions);
}
