/*
 * Downloads a file from the URL in the start intent to the given path with OkHttp, shows progress
 * in a notification, then opens the system package installer on it. onHandleIntent reads the
 * extras and passes downloadFile an anonymous DownloadCallback. downloadFile enqueues the request,
 * streams the body to disk on OkHttp's callback thread and reports through that callback. Its
 * onSuccess updates the notification and calls onDownloadFinished, which calls installApk.
 * onCreate must run first, because it sets the static instance and the NotificationHelper that the
 * callbacks use.
 */
package com.quatator.finance.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends IntentService {

    /**
     * Set in onCreate and never cleared here, so getInstance returns null until the service has
     * been created once.
     */
    private static DownloadService instance;

    private final OkHttpClient httpClient = new OkHttpClient();

    NotificationHelper notificationHelper;

    /**
     * Optional observer; each use checks for null, so progress and failure handling also work with
     * none attached.
     */
    DownloadListener listener;

    /**
     * Holds the file last reported by onSuccess; stays null until a download completes.
     */
    File downloadedFile;

    /**
     * Set true at each progress report, and false when the request fails or when response handling
     * ends, whatever the outcome.
     */
    public boolean downloading;

    public DownloadService() {
        super("DownloadService");
    }

    public static DownloadService getInstance() {
        return instance;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Both extras are required; if either is missing or empty the intent is dropped without
        // any notification.
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        // enqueue makes the request asynchronous, so the callback methods below run on an OkHttp
        // thread rather than this worker thread.
        downloadFile(null, url, file, new DownloadCallback() {
            @Override
            public void onProgress(long totalSize, long downloadSize) {
                // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25. When the length is
                // unknown OkHttp reports -1, the ratio turns negative and the check below skips
                // the update; 0% is skipped as well.
                int progress = (int) (downloadSize * 1.0f / totalSize * 100);
                if (progress > 0) {
                    if (listener != null) {
                        listener.onProgressPercent(progress);
                    }
                    String text = "下载进度：" + progress + "%";
                    notificationHelper.updateNotification(100, progress, false, text, false);
                }
            }

            @Override
            public void onSuccess(File file) {
                downloadedFile = file;
                // completed=true makes the helper post and then cancel the notification straight
                // away.
                notificationHelper.updateNotification(100, 100, false, "下载完成", true);
                onDownloadFinished(file);
            }

            @Override
            public void onFailed(String errMsg) {
                if (listener != null) {
                    listener.onFailed();
                }
                // A max of 0 is what NotificationHelper takes as the signal to drop the bar and
                // make the message clearable.
                notificationHelper.updateNotification(0, 0, false, "下载失败", false);
                // Removes whatever was written before the failure; the check covers failures that
                // happen before the file is opened.
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        notificationHelper = new NotificationHelper(getApplicationContext());
    }

    private void installApk(File file) {
        if (file == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is set on both branches because the activity is started from a
        // Service context, which has no task of its own.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, which is why NEW_TASK is added after it and not before.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName()+".fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    public void onDownloadFinished(File file) {
        installApk(file);
    }

    /**
     * Inner class, so it can reach the service's context for the toast; subclasses supply the
     * three result methods.
     */
    public abstract class DownloadCallback {

        /**
         * Bound to the main looper, so posted work runs on the UI thread whichever thread reports.
         */
        final Handler handler = new Handler(Looper.getMainLooper());

        public void onRunningInBackground() {
            // A Toast needs a looper thread and the OkHttp callback thread has none, hence the
            // post.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadService.this.getApplicationContext(),
                            "App进入后台下载", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * mainThread chooses between posting onProgress to the UI thread and calling it on the
         * caller's thread; downloadFile passes false, so progress runs on the OkHttp thread.
         */
        public void notifyProgress(final long total, final long current, boolean mainThread) {
            if (mainThread) {
                handler.post(new Runnable() {
                    public void run() {
                        onProgress(total, current);
                    }
                });
            } else {
                onProgress(total, current);
            }
        }

        public abstract void onProgress(long totalBytes, long currentBytes);

        public abstract void onSuccess(File file);

        public abstract void onFailed(String errMsg);
    }

    public void downloadFile(Context context, String remoteUrl, final File targetFile,  final DownloadCallback callback) {
        // With no callback there is nowhere to report, so no request is made.
        if (callback == null) {
            return;
        }

        Request request = new Request.Builder().url(remoteUrl).build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection-level failures; HTTP error statuses arrive in onResponse
                // instead.
                callback.onFailed("文件下载失败");
                downloading = false;
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream stream = null;
                FileOutputStream fos = null;
                try {
                    byte[] buf = new byte[2048];
                    int len = 0;
                    // Because the stream is taken before the status check, the finally block also
                    // closes it when that check throws.
                    stream = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        // An error answer is a failed download, not the package.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Opening the stream this way truncates any existing file at the target path.
                    fos = new FileOutputStream(targetFile);
                    // -1 when the server sends no length; then current == total never matches and
                    // only every-80th-read reports happen.
                    long total = response.body().contentLength();
                    long current = 0;
                    long count = 0;
                    while ((len = stream.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        // 写入第一块数据时提示已在后台下载
                        if (current == len) {
                            callback.onRunningInBackground();
                        }
                        // 每读取80次或读取完毕时更新一次进度
                        count++;
                        // Example: with full 2048-byte reads a report comes every 163840 bytes, so
                        // a 200000-byte file reports at 163840 and again at 200000 when current
                        // reaches total.
                        if (count % 80 == 0 || current == total) {
                            Log.e("downloadFile", "total-->" + total + ":::current-->" + current);
                            callback.notifyProgress(total, current, false);
                            downloading = true;
                        }
                    }
                    fos.flush();
                    // Reached only when the loop hits end of stream; any IOException skips it and
                    // goes to onFailed.
                    callback.onSuccess(targetFile);
                } catch (IOException e) {
                    // Also reached for the non-success status thrown above, so HTTP errors and
                    // write errors share one failure path.
                    callback.onFailed("文件下载失败");
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // Close errors are only logged; the outcome was already reported.
                        Log.e("downloadFile", e.toString());
                    }
                }
                downloading = false;
            }
        });
    }

    /**
     * Lets code outside the service receive positive whole percentages and a failure signal.
     */
    public interface DownloadListener {

        void onProgressPercent(int percent);

        void onFailed();
    }
}
