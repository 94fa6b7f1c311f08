// Stands in for AndPermission's PermissionActivity (this library version is not served): a see-through activity that asks for runtime permissions or opens the app's settings page, then reports back and finishes.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public final class PermissionActivity extends Activity {

    /** The request or the settings page is done. */
    public interface RequestListener {
        void onRequestCallback();
    }

    private static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";
    private static final int REQUEST_CODE = 1;

    // Listener of the request being shown; a listener cannot travel in the Intent.
    private static RequestListener callback;

    /** Asks for the permissions. */
    public static void requestPermission(Context context, String[] permissions, RequestListener listener) {
        callback = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        start(context, intent);
    }

    /** Opens the app's settings page. */
    public static void permissionSetting(Context context, RequestListener listener) {
        callback = listener;
        start(context, new Intent(context, PermissionActivity.class));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(settings, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        reportBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        reportBack();
    }

    private void reportBack() {
        if (callback != null) {
            callback.onRequestCallback();
            callback = null;
        }
        finish();
    }
}
