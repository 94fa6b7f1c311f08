package com.yanzhenjie.permission.request.setting;

import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.source.Source;

/**
 * Opens PermissionActivity and calls the listener once it reports back.
 */
public class SettingRequest implements PermissionActivity.a, h {

    private static final com.yanzhenjie.permission.f.a handler = new com.yanzhenjie.permission.f.a();

    private Source source;
    private h.a callback;

    public SettingRequest(Source source) {
        this.source = source;
    }

    @Override
    public h a(h.a listener) {
        this.callback = listener;
        return this;
    }

    @Override
    public void b() {
        PermissionActivity.a(source.getContext(), this);
    }

    @Override
    public void a() {
        // The handler is static and shared by every instance; the callback may be null and is then
        // skipped.
        handler.a(new Runnable() {
            @Override
            public void run() {
                // Notify the callback after a short delay.
                if (callback != null) {
                    callback.a();
                }
            }
        }, 100);
    }

}
