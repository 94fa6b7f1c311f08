package com.yanzhenjie.permission.source;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Request source of abstract classes.
 */
public abstract class Source {
    /**
     * App ops manager.
     */
    private AppOpsManager appOpsManager;

    /**
     * Created on first use and reused afterwards; getContext() must be usable by then.
     */
    private AppOpsManager getAppOpsManager() {
        if (this.appOpsManager == null)
            this.appOpsManager = (AppOpsManager) getContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
        return appOpsManager;
    }

    /**
     * @return Context.
     */
    public abstract Context getContext();

    /**
     * Modal startActivityForResult.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * Whether there are permissions.
     */
    public abstract boolean hasPermission(String permission);

    /**
     * Whether the op "android:system_alert_window" is allowed; always true below API 23.
     */
    public final boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = getContext();
            // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, gives false.
            return getAppOpsManager().checkOpNoThrow("android:system_alert_window",
                    android.os.Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        }
        return true;
    }

}
