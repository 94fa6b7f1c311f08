/*
 * Requests Android runtime permissions through AndPermission, then works out for itself which ones
 * are still missing before telling a PermissionCallbackAdapter. Both outcomes of a request go
 * through dispatchResult. It rechecks each permission: GPS state for location, file access for
 * storage, AppOps for overlays and the permission check for the rest. It then reports the granted
 * ones and hands the denied ones to the callback or to a dialog. Confirming that dialog opens the
 * app settings page or the overlay request, and returning from settings runs dispatchResult again
 * on the same list.
 */
package com.quatator.finance.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;
import com.quatator.finance.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private final String coarseLocationPermission = "android.permission.ACCESS_COARSE_LOCATION";
    private final String fineLocationPermission = "android.permission.ACCESS_FINE_LOCATION";
    private final String writeStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final String readStoragePermission = "android.permission.READ_EXTERNAL_STORAGE";
    private final String readPhoneStatePermission = "android.permission.READ_PHONE_STATE";
    private final String systemAlertWindowPermission = "android.permission.SYSTEM_ALERT_WINDOW";

    /**
     * The class keeps no mutable state, so an instance made here behaves the same as the
     * singleton.
     */
    public PermissionHelper() {
    }

    private static class PermissionHelperHolder {
        private static final PermissionHelper instance = new PermissionHelper();
    }

    public static PermissionHelper getInstance() {
        return PermissionHelperHolder.instance;
    }

    /**
     * Asks for all six permissions in one request; a null context does nothing.
     */
    public void requestAll(final Context context, final PermissionCallbackAdapter callback) {
        if (context == null) {
            return;
        }

        requestPermissions(context, new String[]{
                coarseLocationPermission,
                fineLocationPermission,
                writeStoragePermission,
                readStoragePermission,
                readPhoneStatePermission,
                systemAlertWindowPermission
        }, callback);
    }

    public void requestPermission(final Context context, final String permission, final PermissionCallbackAdapter callback) {
        requestPermissions(context, new String[]{permission}, callback);
    }

    public void requestPermissions(final Context context, final String[] permissions, final PermissionCallbackAdapter callback) {
        if (context == null || permissions == null) {
            return;
        }

        // Both outcomes end in dispatchResult, so the callback does not get AndPermission's
        // verdict directly; every permission is checked again.
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissionList) {
                        dispatchResult(context, permissionList, callback);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissionList) {
                        // On denial the whole requested array is passed instead of the library's
                        // list, so permissions granted in the same request still reach onGranted.
                        List<String> requested = new ArrayList<>(Arrays.asList(permissions));
                        dispatchResult(context, requested, callback);
                    }
                }).start();
    }

    /**
     * Example: with [COARSE, FINE, READ_PHONE_STATE], GPS off and phone state granted, the check
     * removes both location entries and returns [], so onGranted gets [READ_PHONE_STATE] and no
     * denial is handled. Location is left to the location settings dialog.
     */
    private void dispatchResult(Context context, List<String> permissions, PermissionCallbackAdapter callback) {
        // Copied because findDeniedPermissions removes entries from the list it gets.
        List<String> grantedList = new ArrayList<>(permissions);
        List<String> denied = findDeniedPermissions(context, grantedList);

        // Storage and location entries are already taken out of grantedList; the rest that were
        // denied are removed here.
        grantedList.removeAll(denied);

        notifyGranted(context, grantedList, callback);
        // Granted permissions are reported before the denied ones are handled, so onGranted runs
        // before interceptDenied or the dialog.
        handleDenied(context, denied, callback);
    }

    /**
     * 权限被拒绝
     */
    private void handleDenied(final Context context, List<String> denied, final PermissionCallbackAdapter callback) {
        // Nothing denied means no interceptDenied call and no dialog.
        if (denied == null || denied.size() <= 0) {
            return;
        }

        boolean intercept = false;
        if (callback != null) {
            // A true return means the caller deals with the denial and no dialog appears; with no
            // callback the dialog path is always taken.
            intercept = callback.interceptDenied(denied);
        }

        if (!intercept) {
            showRationale(context, denied, callback);
        }
    }

    private void notifyGranted(Context context, List<String> grantedPermissions, PermissionCallbackAdapter callback) {
        if (callback == null) {
            return;
        }

        // This is the only place onGranted is called, and it is called only with a non-empty list.
        if (grantedPermissions == null || grantedPermissions.size() <= 0) {
            return;
        }

        callback.onGranted(grantedPermissions);
    }

    /**
     * 找出权限列表中的被拒绝的权限
     */
    private List<String> findDeniedPermissions(Context context, List<String> permissionList) {
        if (context == null || permissionList == null) {
            return null;
        }

        // Either location entry triggers the GPS check. With GPS off, both entries are removed, so
        // they show up in neither the granted nor the denied result, and the location dialog is
        // shown on every such dispatch.
        if (permissionList.contains(coarseLocationPermission) || permissionList.contains(fineLocationPermission)) {
            //如果检测不到Gps定位
            if (!isLocationEnabled(context)) {
                showLocationServiceDialog(context);
                permissionList.remove(fineLocationPermission);
                permissionList.remove(coarseLocationPermission);
            }
        }

        List<String> deniedList = new ArrayList<>();

        // 单独处理某些系统权限问题
        if (permissionList.contains(readStoragePermission)) {
            // Storage is judged by reading or writing the external storage root. A failing entry
            // is moved to denied and removed, so the loop below does not check it a second time.
            if (!canReadExternalStorage()) {
                deniedList.add(readStoragePermission);
                permissionList.remove(readStoragePermission);
            }
        }
        if (permissionList.contains(writeStoragePermission)) {
            if (!canWriteExternalStorage()) {
                deniedList.add(writeStoragePermission);
                permissionList.remove(writeStoragePermission);
            }
        }

        // Each remaining entry is checked here, including storage entries that passed the file
        // test: the overlay through AppOps, the others through checkSelfPermission.
        for (int i = 0; i < permissionList.size(); i++) {
            String permission = permissionList.get(i);
            if (TextUtils.equals(permission, systemAlertWindowPermission)) {
                if (!canDrawOverlays(context)) {
                    deniedList.add(permission);
                }
            } else {
                if (!isPermissionGranted(context, permission)) {
                    deniedList.add(permission);
                }
            }
        }

        return deniedList;
    }

    /**
     * 位置信息
     */
    private void showLocationServiceDialog(final Context context) {
        if (context == null) {
            return;
        }
        // Confirming opens the system location settings screen; the outcome is not reported to any
        // permission callback.
        final LocationServiceDialog dialog = new LocationServiceDialog();
        dialog.setTitle(context.getString(R.string.location_info));
        dialog.setMessage(context.getString(R.string.is_setting_location_info));
        dialog.setCallback(new DialogCallbackAdapter() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                context.startActivity(locationIntent);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // When the context is not a FragmentActivity, asFragmentActivity returns null and
        // showDialog does nothing, so no dialog appears.
        dialog.showDialog(asFragmentActivity(context), null);
    }


    /**
     * 单独处理弹窗显示逻辑
     */
    private void showPermissionDialog(final Context context, final List<String> deniedPermissions, final PermissionCallbackAdapter callback) {
        if (context == null || deniedPermissions == null) {
            return;
        }

        // Without a FragmentActivity there is no fragment manager to show the dialog, so the
        // denial goes no further than interceptDenied.
        if (!isFragmentActivity(context)) {
            return;
        }

        // If only the overlay permission is listed and AppOps now allows it, there is nothing left
        // to ask about.
        if (isOnlySystemAlertWindow(deniedPermissions) && canDrawOverlays(context)) {
            return;
        }

        String deniedText = buildDeniedMessage(context, deniedPermissions);
        // Empty text means buildDeniedMessage trimmed everything away. Example: a denied list of
        // just [FINE] loses that entry, yields null and shows no dialog.
        if (TextUtils.isEmpty(deniedText)) {
            return;
        }

        String tag = context.getString(R.string.permissions);
        final PermissionDialog dialog = new PermissionDialog();
        dialog.setTitle(tag);
        dialog.setMessage(deniedText);
        dialog.setCallback(new DialogCallbackAdapter() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }

                // The overlay permission alone goes to the overlay request. Anything else opens
                // the app settings page, and returning from it rechecks this list through
                // dispatchResult, so a permission that is still denied brings this dialog back.
                if (deniedPermissions.size() == 1 && deniedPermissions.contains(systemAlertWindowPermission)) {
                    requestOverlayPermission(context, callback);
                } else {
                    requestPermissionsInternal(context, deniedPermissions, callback);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        // The title string also serves as the fragment tag.
        dialog.showDialog(asFragmentActivity(context), tag);
    }

    /**
     * [未获得权限,对应权限]
     */
    private String buildDeniedMessage(Context context, List<String> deniedPermissions) {
        if (context == null || deniedPermissions == null) {
            return null;
        }

        // Location entries are kept only when both are denied; if just one is, both are removed.
        // This changes the caller's list, so the confirm action later works on the trimmed list
        // too.
        if (deniedPermissions.contains(coarseLocationPermission) && deniedPermissions.contains(fineLocationPermission)) {
            // 已经处理了
        } else {
            //未处理
            deniedPermissions.remove(coarseLocationPermission);
            deniedPermissions.remove(fineLocationPermission);
        }

        if (deniedPermissions.size() <= 0) {
            return null;
        }

        // transformText turns the permission names into readable text. If it returns fewer texts
        // than entries, and the overlay is listed and still blocked, the overlay label is
        // appended. Example: [READ_PHONE_STATE, SYSTEM_ALERT_WINDOW] with one text T returned
        // gives "[T,overlay label]" followed by the failure text.
        List<String> texts = Permission.transformText(context, deniedPermissions);
        StringBuilder builder = new StringBuilder();

        if (texts != null && texts.size() > 0) {
            builder.append("[");

            final int length = texts.size();
            for (int i = 0; i < length; i++) {
                builder.append(texts.get(i));
                if (i != length - 1) {
                    builder.append(",");
                }
            }

            // 系统弹窗权限需要单独处理
            if (deniedPermissions.size() > texts.size() && containsSystemAlertWindow(deniedPermissions) && !canDrawOverlays(context)) {
                builder.append(",");
                builder.append(context.getString(R.string.system_alert_window));
            }

            builder.append("]");
        } else {
            // 处理系统弹窗权限
            if (containsSystemAlertWindow(deniedPermissions) && !canDrawOverlays(context)) {
                builder.append("[");
                builder.append(context.getString(R.string.system_alert_window));
                builder.append("]");
            }
        }

        // With no texts and no blocked overlay, the result is the failure text alone; it is still
        // non-empty, so a dialog is shown.
        builder.append(context.getString(R.string.authorization_failed));
        return builder.toString();
    }

    /**
     * Sdk >= 23 时通过 AppOps 判断是否允许悬浮窗
     */
    private boolean canDrawOverlays(Context context) {
        // Below API 23, or when AppOps is unavailable, the overlay counts as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                // Checks the app's own uid and package; any mode other than allowed, including
                // default, counts as blocked.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        }
        return true;
    }

    private boolean isOnlySystemAlertWindow(List<String> deniedPermissions) {
        return deniedPermissions != null && deniedPermissions.size() == 1 && deniedPermissions.contains(systemAlertWindowPermission);
    }

    //是否被拒绝了
    private boolean containsSystemAlertWindow(List<String> deniedPermissions) {
        if (deniedPermissions == null) {
            return false;
        }
        return deniedPermissions.contains(systemAlertWindowPermission);
    }

    /**
     * 是否授权
     */
    private boolean isPermissionGranted(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showRationale(Context context, List<String> deniedList, final PermissionCallbackAdapter callback) {
        showPermissionDialog(context, deniedList, callback);
    }


    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Only the GPS provider is checked, so network location alone counts as disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //判断是否是FragmentActivity
    private boolean isFragmentActivity(Context context) {
        if (context == null) {
            return false;
        }

        return context instanceof FragmentActivity;
    }

    //转化成fregmentActivity
    private FragmentActivity asFragmentActivity(Context context) {
        if (context == null || !isFragmentActivity(context)) {
            return null;
        }

        return (FragmentActivity) context;
    }

    // 判断SD卡状态是否可用
    private boolean isExternalStorageMounted() {
        String state = android.os.Environment.getExternalStorageState();
        // A read-only mount does not equal MEDIA_MOUNTED, so it fails both the read check and the
        // write check.
        return state.equals(android.os.Environment.MEDIA_MOUNTED);
    }

    private boolean canWriteExternalStorage() {
        try {
            if (isExternalStorageMounted()) {
                // 内部存储
                File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
                boolean canWrite = file.canWrite();
                if (canWrite) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception counts as not writable.
            e.printStackTrace();
        }
        return false;
    }

    private boolean canReadExternalStorage() {
        try {
            if (isExternalStorageMounted()) {
                // 内部存储
                File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
                boolean canRead = file.canRead();
                if (canRead) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Opens the app's permission settings page instead of the runtime prompt. Nothing is requested
     * here; onComeback rechecks the list when the user returns.
     */
    private void requestPermissionsInternal(final Context context, final List<String> deniedPermissions, final PermissionCallbackAdapter callback) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        dispatchResult(context, deniedPermissions, callback);
                    }
                })
                .start();
    }

    /**
     * 需要单独处理请求权限的请求
     */
    private void requestOverlayPermission(final Context context, final PermissionCallbackAdapter callback) {
        // The rationale step runs the request at once, so no explanation is shown before the
        // overlay settings screen. The outcome is not passed to any callback from here.
        AndPermission.with(context)
                .overlay()
                .rationale(new Rationale<Void>() {
                    @Override
                    public void showRationale(Context context, Void data, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .start();
    }
}
