// Stands in for AndPermission's StrictChecker (this library version is not served): the grant as the package manager records it for this app.
package com.yanzhenjie.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;

public class StrictChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissions) {
            // Only the recorded grant; AndPermission's StrictChecker tries using each permission.
            if (packageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
