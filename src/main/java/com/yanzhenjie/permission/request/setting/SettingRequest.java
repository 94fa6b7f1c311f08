/*
 * Opens the permission settings flow through PermissionActivity. Once PermissionActivity reports
 * back via onRequestCallback, it calls the onComeback listener 100 ms later on the main executor.
 * The listener is read only when that delayed task runs, and if none is set nothing is called.
 */
package com.yanzhenjie.permission.request.setting;

import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.permission.source.Source;
import com.yanzhenjie.permission.task.MainExecutor;

public class SettingRequest implements PermissionActivity.RequestListener, Setting {

    private static final MainExecutor handler = new MainExecutor();

    private Source source;
    private Setting.Action callback;

    public SettingRequest(Source source) {
        this.source = source;
    }

    @Override
    public Setting onComeback(Setting.Action listener) {
        this.callback = listener;
        return this;
    }

    @Override
    public void start() {
        PermissionActivity.permissionSetting(source.getContext(), this);
    }

    @Override
    public void onRequestCallback() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Notify the callback after a short delay.
                if (callback != null) {
                    callback.onAction();
                }
            }
        }, 100);
    }

}
