// Stands in for AndPermission (this library version is not served): the entry point for runtime, settings and overlay requests.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.request.Request;
import com.yanzhenjie.permission.request.RequestManager;
import com.yanzhenjie.permission.source.ContextSource;
import com.yanzhenjie.permission.source.Source;

import java.util.List;

public class AndPermission {

    public static Options with(Context context) {
        return new Options(new ContextSource(context));
    }

    public static class Options {

        private final Source source;

        Options(Source source) {
            this.source = source;
        }

        public RuntimeOptions runtime() {
            return new RuntimeOptions(source);
        }

        public OverlayRequest overlay() {
            return new OverlayRequest(source);
        }
    }

    public static class RuntimeOptions {

        private final RequestManager manager;

        RuntimeOptions(Source source) {
            this.manager = new RequestManager(source);
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(manager.request(permissions));
        }

        public Setting setting() {
            return manager.settingRequest();
        }
    }

    public static class PermissionRequest {

        private final Request request;

        PermissionRequest(Request request) {
            this.request = request;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            request.onGranted(granted);
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            request.onDenied(denied);
            return this;
        }

        public void start() {
            request.start();
        }
    }

    /** Opens the "draw over other apps" settings page when the app may not draw there yet; it reports no result. */
    public static class OverlayRequest {

        private static final int REQUEST_CODE = 2;

        private final Source source;
        private Rationale<Void> rationale;

        OverlayRequest(Source source) {
            this.source = source;
        }

        public OverlayRequest rationale(Rationale<Void> rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * This stub has no granted or denied callbacks; the library's overlay request reports its
         * outcome through them.
         */
        public void start() {
            if (source.hasOverlayPermission()) {
                return;
            }
            RequestExecutor executor = new RequestExecutor() {
                @Override
                public void execute() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.fromParts("package", source.getContext().getPackageName(), null));
                    source.startActivityForResult(intent, REQUEST_CODE);
                }
            };
            if (rationale != null) {
                rationale.showRationale(source.getContext(), null, executor);
            } else {
                executor.execute();
            }
        }
    }
}
