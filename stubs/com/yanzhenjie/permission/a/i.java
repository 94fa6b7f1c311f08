// Stands in for AndPermission's DoubleChecker (ProGuard name i; this library version is not served): granted only when both the standard and the strict check say so.
package com.yanzhenjie.permission.a;

import android.content.Context;

public class i implements l {

    private final l standard = new s();
    private final l strict = new v();

    @Override
    public boolean a(Context context, String... permissions) {
        return standard.a(context, permissions) && strict.a(context, permissions);
    }
}
