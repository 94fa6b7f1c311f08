/*
 * Checks the server for a newer app release, asks the user to upgrade and hands the APK download
 * to DownloadService. checkUpdate first stops on a missing activity, no network or a download
 * already running, then requests version info. The reply's dotted version string is compared with
 * the installed version code. If it is newer, showUpdateDialog offers the upgrade, and its confirm
 * button calls downloadApk. The optional Dialog argument is shown around the request and also
 * makes the check report when no update exists.
 */
package com.quatator.finance.user;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quatator.finance.bean.VersionInfo;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.permission.DialogCallbackAdapter;
import com.quatator.finance.permission.SimpleDialog;
import com.quatator.finance.service.DownloadService;
import com.quatator.finance.util.AppUtils;
import com.quatator.finance.util.DeviceUtils;
import com.quatator.finance.util.FileUtils;
import com.quatator.finance.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class VersionUpdater {

    /**
     * Last VersionInfo received from the server, overwritten by each successful check.
     */
    private VersionInfo latestVersion;

    private VersionUpdater() {
    }

    private static class InstanceHolder {
        private static final VersionUpdater INSTANCE = new VersionUpdater();
    }

    public static VersionUpdater getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 版本更新
     *
     * @param activity
     */
    public void checkUpdate(final FragmentActivity activity, final Dialog dialog) {
        if (activity == null) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络不可用,请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // A check is refused while DownloadService reports a download in progress, so the update
        // dialog cannot offer another download during it.
        if (DownloadService.getInstance() != null
                && DownloadService.getInstance().downloading) {
            Toast.makeText(activity, "APP下载中,请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        HttpUtil.get(activity, "https://api.service.example/v2/app/Version", params, new EmptyResultCallback<HttpResponse<VersionInfo>>() {
            @Override
            public void onSuccess(HttpResponse<VersionInfo> response) {
                super.onSuccess(response);
                if (response != null) {
                    latestVersion = response.data;
                    int versionCode = AppUtils.getVersionCode();
                    String version = latestVersion.version;
                    if (!TextUtils.isEmpty(version)) {
                        // Dots are stripped and the rest is read as an integer, so "1.2.3" becomes
                        // 123 and beats a version code of 122. The string must then hold only
                        // digits and dots, or Integer.valueOf throws.
                        String newVersionCode = version.replace(".", "");
                        if (Integer.valueOf(newVersionCode) > versionCode) {
                            showUpdateDialog(activity, latestVersion);
                        } else {
                            // Only a check given a dialog shows the up-to-date toast; a check with
                            // null stays silent.
                            if (dialog != null)
                                ToastUtil.showToast(activity, "当前已是最新版本！");
                        }
                    }
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // onBefore and onAfter bracket the request, so the dialog is visible only while it
                // runs.
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 下载新版本
     *
     * @param activity
     */
    public void downloadApk(FragmentActivity activity, VersionInfo versionInfo) {
        // The APK is saved under the app's external "APK" files directory, named after the file in
        // the download location. The service gets both the source URL and this absolute target
        // path.
        File apkFile = new File(FileUtils.getExternalFilesPath(activity, "APK"), FileUtils.getFileName(versionInfo.location));
        Intent service = new Intent(activity, DownloadService.class);
        service.putExtra("url", versionInfo.location);
        service.putExtra("path", apkFile.getAbsolutePath());
        activity.startService(service);
    }

    /**
     * 显示新版下载确认框
     *
     * @param activity
     * @param info
     */
    public void showUpdateDialog(final FragmentActivity activity, final VersionInfo info) {
        if (info == null) {
            return;
        }
        SimpleDialog dialog = new SimpleDialog();
        dialog.setConfirmText("升级");
        dialog.setCancelText("取消");
        dialog.setTitle("版本更新");
        dialog.setMessage(info.description);
        dialog.setCallback(new DialogCallbackAdapter() {
            @Override
            public void onConfirm() {
                downloadApk(activity, info);
            }

            @Override
            public void onCancel() {
                // Cancel calls the adapter's onDismiss rather than dismissing the dialog directly.
                onDismiss();
            }
        });
        dialog.showDialog(activity, activity.getClass().getSimpleName());
    }
}
