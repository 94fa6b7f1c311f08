// Stands in for AndPermission's MainExecutor (ProGuard name a; this library version is not served): runs work on the main thread after a delay.
package com.yanzhenjie.permission.f;

import android.os.Handler;
import android.os.Looper;

public class a {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void a(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
