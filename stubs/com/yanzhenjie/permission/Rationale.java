// Stands in for AndPermission's Rationale (this library version is not served): explains a request, then goes on through the executor.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);
}
