/*
 * Exercises the checks MainActivity runs when it starts. The upgrade test presses the update
 * dialog's button, then runs DownloadService itself from the intent MainActivity started. It
 * pauses the download inside its progress callback to inspect the notification and the busy toast.
 * Afterwards it checks the install intent, the downloaded bytes and a download that fails. The
 * permission test grants four of the six requested permissions and turns GPS off, then follows the
 * location and denied-permission dialogs to their settings pages. answer plays the part of the
 * system permission prompt, and dialog finds a shown dialog by its fragment type.
 */
package com.quatator.finance;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.quatator.finance.permission.LocationServiceDialog;
import com.quatator.finance.permission.PermissionCallbackAdapter;
import com.quatator.finance.permission.PermissionDialog;
import com.quatator.finance.permission.PermissionHelper;
import com.quatator.finance.service.DownloadService;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.SettingActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's checks at start: J3 the new version and its download, J2 the permissions. */
public class UpdateTest extends AppTest {

    @Test
    public void upgradeDownloadsTheApkWithProgressThenAsksToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog appears only after the version check answers, so the test waits for a
        // dialog fragment before reading its buttons.
        waitFor(() -> dialog(main, DialogFragment.class) != null);
        AlertDialog update = dialog(main, DialogFragment.class);
        assertEquals("升级", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(update, DialogInterface.BUTTON_POSITIVE);
        // Pressing upgrade starts DownloadService rather than downloading in the activity; this
        // intent, with its url and path extras, is reused below to build the service by hand.
        Intent start = shadowOf(main).getNextStartedService();

        // The download is held at its first progress step after it counts as running.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create();
        // running is released the first time progress is reported while the service is
        // downloading. resume keeps the download thread blocked in the callback until the test has
        // inspected the notification and the settings page, for at most ten seconds.
        CountDownLatch running = new CountDownLatch(1), resume = new CountDownLatch(1);
        // The listener field is replaced after create and before startCommand, so every progress
        // report of this download reaches it.
        ReflectionHelpers.setField(service.get(), "listener", new DownloadService.DownloadListener() {
            @Override
            public void onProgressPercent(int percent) {
                // Only the first report made while downloading blocks; later ones pass straight
                // through, so the download can finish once resume is released.
                if (DownloadService.getInstance().downloading && running.getCount() > 0) {
                    running.countDown();
                    try {
                        resume.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        });
        // Cleared here so the next started activity read after the download is the install intent.
        shadowOf(app).clearNextStartedActivities();
        service.startCommand(0, 1);
        assertTrue(running.await(10, TimeUnit.SECONDS));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notice uses id 1, and the failure notice below is read under the same id.
        Notification progress = shadowOf(notifications).getNotification(1);
        int percent = progress.extras.getInt(Notification.EXTRA_PROGRESS);
        // Because the thread is held at an early report, the percent lies strictly between 0 and
        // 100; 12 gives the text 下载进度：12%.
        assertTrue(percent > 0 && percent < 100);
        assertEquals("下载进度：" + percent + "%", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Checking for updates in settings while the download is held shows the busy toast instead
        // of starting a second download.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_check_update).performClick();
        assertEquals("APP下载中,请稍后...", ShadowToast.getTextOfLatestToast());
        resume.countDown();

        // After resume the download runs to its end on its own thread, so the test waits for the
        // install activity to be started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI comes from the app's file provider with the APK under the external_files
        // root; the read-grant flag lets the installer open it.
        assertEquals(Uri.parse("content://com.quatator.finance.fileProvider/external_files/APK/finance-1.0.6.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Comparing the served bytes with the file at the path extra shows the whole APK was
        // written, not just the part seen during progress.
        try (InputStream served = new URL(start.getStringExtra("url")).openStream()) {
            assertArrayEquals(Okio.buffer(Okio.source(served)).readByteArray(), Files.readAllBytes(Paths.get(start.getStringExtra("path"))));
        }
        // When the download finishes, the progress notice is removed and none remain.
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(ShadowToast.showedToast("App进入后台下载"));

        // A package the server doesn't have: the download fails, with a notice that can be cleared, and nothing to install.
        ServiceController<DownloadService> missing = Robolectric.buildService(DownloadService.class,
                new Intent(start).putExtra("url", start.getStringExtra("url") + ".missing")).create();
        missing.startCommand(0, 2);
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification failed = shadowOf(notifications).getNotification(1);
        assertEquals("下载失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The failure notice carries neither the no-clear nor the ongoing flag, so it can be
        // swiped away, and it shows no indeterminate bar.
        assertEquals(0, failed.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT));
        assertFalse(failed.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertFalse(Files.exists(Paths.get(start.getStringExtra("path"))));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionAndLocationOffLeadToTheirSettingsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // With GPS off, granting location permission leads to the location-service dialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's request goes through PermissionActivity; building it from the started
        // intent replays the request, and its shadow records the six permissions asked of the
        // system.
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(6, shadowOf(asking).getLastRequestedPermission().requestedPermissions.length);
        // The phone permission is not among the four granted, and the denied dialog below names
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // answer delivers the results, and advancing the clock lets the dialogs they lead to be
        // shown.
        answer(asking);
        advance(100);

        // The location dialog is checked before the denied-permission dialog; both are found on
        // the same activity by fragment type.
        AlertDialog location = dialog(main, LocationServiceDialog.class);
        assertEquals("定位服务未开启，是否前往设置开启？", text(location, android.R.id.message));
        shadowOf(app).clearNextStartedActivities();
        press(location, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        AlertDialog denied = dialog(main, PermissionDialog.class);
        assertEquals("[电话]权限未开启，请前往设置中开启", text(denied, android.R.id.message));
        press(denied, DialogInterface.BUTTON_POSITIVE);
        // The settings button goes through PermissionActivity once more, which then opens the
        // app's details page in system settings for its package URI.
        PermissionActivity toSettings = Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent settings = shadowOf(toSettings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.quatator.finance"), settings.getData());

        // Storage that can't be read and the phone denied: none of the three is reported granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // granted collects whatever onGranted reports; returning true from interceptDenied claims
        // the denied case for this callback.
        List<String> granted = new ArrayList<>();
        PermissionHelper.getInstance().requestPermissions(main, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new PermissionCallbackAdapter() {
            @Override
            public void onGranted(List<String> permissions) {
                granted.addAll(permissions);
            }

            @Override
            public boolean interceptDenied(List<String> deniedPermissions) {
                return true;
            }
        });
        answer(Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
        advance(100);
        // The list is empty: the storage permissions are not reported while storage is removed,
        // and the phone permission is denied.
        assertEquals(new ArrayList<>(), granted);
    }

    /** Answers the permission screen's request as the app's permissions now stand. */
    private static void answer(PermissionActivity asking) {
        // Each asked permission is answered with what checkSelfPermission now returns, so those
        // the test granted come back granted and the rest come back denied.
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = RuntimeEnvironment.getApplication().checkSelfPermission(asked[i]);
        }
        // Request code 1 goes straight to the activity's callback, as if the system prompt had
        // closed.
        asking.onRequestPermissionsResult(1, asked, results);
    }

    /** The dialog of the first dialog fragment of the given type the activity shows. */
    private static AlertDialog dialog(MainActivity main, Class<? extends DialogFragment> type) {
        // Returns null until such a fragment is added, which lets callers poll on it with waitFor.
        DialogFragment f = fragment(main, type);
        return f == null ? null : (AlertDialog) f.getDialog();
    }
}
