// Stands in for AndPermission's StrictChecker (ProGuard name v; this library version is not served): the grant as the package manager records it for this app.
package com.yanzhenjie.permission.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class v implements l {

    @Override
    public boolean a(Context context, String... permissions) {
        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissions) {
            if (packageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
