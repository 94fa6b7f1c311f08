// Stands in for AndPermission's MainExecutor (this library version is not served): runs work on the main thread after a delay.
package com.yanzhenjie.permission.task;

import android.os.Handler;
import android.os.Looper;

public class MainExecutor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
