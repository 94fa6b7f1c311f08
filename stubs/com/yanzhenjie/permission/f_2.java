// Stands in for AndPermission's Rationale (ProGuard name f_2; this library version is not served): explains a request, then goes on through the executor.
package com.yanzhenjie.permission;

import android.content.Context;

public interface f_2<T> {

    void a(Context context, T data, g executor);
}
