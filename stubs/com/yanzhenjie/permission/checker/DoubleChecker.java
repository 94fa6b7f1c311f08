// Stands in for AndPermission's DoubleChecker (this library version is not served): granted only when both the standard and the strict check say so.
package com.yanzhenjie.permission.checker;

import android.content.Context;

public class DoubleChecker implements PermissionChecker {

    private final PermissionChecker standard = new StandardChecker();
    private final PermissionChecker strict = new StrictChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return standard.hasPermission(context, permissions) && strict.hasPermission(context, permissions);
    }
}
