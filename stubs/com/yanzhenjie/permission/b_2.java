// Stands in for AndPermission (ProGuard name b_2; this library version is not served): the entry point for runtime, settings and overlay requests.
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

public class b_2 {

    /** with */
    public static Options a(Context context) {
        return new Options(new ContextSource(context));
    }

    public static class Options {

        private final Source source;

        Options(Source source) {
            this.source = source;
        }

        /** runtime */
        public RuntimeOptions a() {
            return new RuntimeOptions(source);
        }

        /** overlay */
        public OverlayRequest b() {
            return new OverlayRequest(source);
        }
    }

    public static class RuntimeOptions {

        private final RequestManager manager;

        RuntimeOptions(Source source) {
            this.manager = new RequestManager(source);
        }

        /** permission */
        public PermissionRequest a(String... permissions) {
            return new PermissionRequest(manager.request(permissions));
        }

        /** setting */
        public h a() {
            return manager.settingRequest();
        }
    }

    public static class PermissionRequest {

        private final Request request;

        PermissionRequest(Request request) {
            this.request = request;
        }

        /** onGranted */
        public PermissionRequest a(a_2<List<String>> granted) {
            request.onGranted(granted);
            return this;
        }

        /** onDenied */
        public PermissionRequest b(a_2<List<String>> denied) {
            request.onDenied(denied);
            return this;
        }

        /** start */
        public void b_() {
            request.start();
        }
    }

    /** Opens the "draw over other apps" settings page when the app may not draw there yet; it reports no result. */
    public static class OverlayRequest {

        private static final int REQUEST_CODE = 2;

        private final Source source;
        private f_2<Void> rationale;

        OverlayRequest(Source source) {
            this.source = source;
        }

        /** rationale */
        public OverlayRequest a(f_2<Void> rationale) {
            this.rationale = rationale;
            return this;
        }

        /** start */
        public void e() {
            if (source.hasOverlayPermission()) {
                return;
            }
            g executor = new g() {
                @Override
                public void b() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.fromParts("package", source.getContext().getPackageName(), null));
                    source.startActivityForResult(intent, REQUEST_CODE);
                }
            };
            if (rationale != null) {
                rationale.a(source.getContext(), null, executor);
            } else {
                executor.b();
            }
        }
    }
}
