/*
 * Tests three screens under Robolectric: the message list with its refresh and paging, the
 * feedback form's validation and submission, and the contribute page's camera gate and QR scan.
 * Two helpers serve the scan. answerCameraRequest settles the permission screen that the library
 * starts. qrFrame builds a synthetic preview frame holding a QR code. The scan test must run its
 * steps in order: deny, grant, fire the capture screen's surface callbacks by hand so its camera
 * exists, then push a frame into that camera.
 */
package com.quatator.finance;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quatator.finance.ui.activity.ContributeActivity;
import com.quatator.finance.ui.activity.FeedbackActivity;
import com.quatator.finance.ui.activity.MessageListActivity;
import com.quatator.finance.zxing.CaptureActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 messages, J32 feedback, J27 contributing (instructions and the QR scanner). */
public class MoreTest extends AppTest {

    @Test
    public void messagesListTheNoticesAndAPullRefreshesThem() throws Exception {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message);
        // Five rows is the logged-out first page.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        View newest = row(list, 0);
        assertEquals("系统通知", text(newest, R.id.tv_message_type));
        assertEquals("本周六凌晨2:00至4:00进行系统升级，期间部分功能暂停使用。", text(newest, R.id.tv_message));
        // Only the shape of the time is checked: a four-digit year, then two digits each for
        // month, day, hour and minute, with the unit characters between them.
        assertTrue(text(newest, R.id.tv_message_time).matches("\\d{4}年\\d\\d月\\d\\d日\\d\\d:\\d\\d"));

        // logged in, a refresh replaces the list with the public notices and the user's own two, 5 a page
        logIn("13800000001");
        drag(activity.findViewById(R.id.refreshLayout), 600);
        // The count alone cannot tell the refreshed list from the old one, because both hold 5
        // rows, so the second row must also carry the personal type.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && "个人消息".equals(text(row(list, 1), R.id.tv_message_type)));
        loadMore(activity.findViewById(R.id.refreshLayout), list);
        // Seven rows means five from the first page plus two from the next.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("1.0.6版本已发布，新增快讯日历筛选。", text(row(list, 6), R.id.tv_message));
    }

    @Test
    public void feedbackChecksContentAndContact() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        // Each case is content, contact and expected toast. Each case fixes the field that failed
        // in the case before it, so it passes the earlier checks and trips exactly one new one:
        // empty content, too little content, blank contact, malformed contact.
        String[][] cases = {
                {"", "", "请输入反馈内容！"},
                {"太 短 了", "", "输入反馈内容过少！"},
                {"APP打开新闻详情很慢", " ", "请输入联系方式！"},
                {"APP打开新闻详情很慢", "12 345", "请输入正确的联系方式！"}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.et_feedback)).setText(c[0]);
            ((EditText) activity.findViewById(R.id.et_contact)).setText(c[1]);
            activity.findViewById(R.id.tv_sure).performClick();
            // Only the latest toast is read, so each click must raise a toast of its own for this
            // check to mean anything.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void feedbackOfTheChosenTypeIsSentAndThePageCloses() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        // The function type starts selected, and choosing experience clears it, so the types
        // behave as a single choice.
        assertTrue(activity.findViewById(R.id.tv_function).isSelected());
        activity.findViewById(R.id.tv_experience).performClick();
        assertTrue(activity.findViewById(R.id.tv_experience).isSelected());
        assertTrue(!activity.findViewById(R.id.tv_function).isSelected());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("APP 打开新闻详情很慢，希望优化");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("13800000001");
        activity.findViewById(R.id.tv_sure).performClick();
        // Finishing marks a successful send; the toast is read only after that.
        waitFor(activity::isFinishing);
        assertEquals("反馈成功，感谢您的支持！", ShadowToast.getTextOfLatestToast());
    }

    /** A camera preview frame (NV21: luminance, then half as much chroma) showing the QR code of text. */
    protected static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is a square half the frame height on a side; for example, a 640x480 preview
        // gives a 240x240 matrix.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
        // NV21 needs width*height luminance bytes plus half that again for chroma: 640x480 gives
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling everything with 255 makes the luminance background white; the chroma bytes get
        // the same fill.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules go only into the luminance plane, shifted by a quarter of the
                    // width and height. For 640x480 that covers rows 120 to 359 and columns 160 to
                    // 399, which stays inside a row while width/4 + height/2 does not exceed
                    // width.
                    frame[(y + height / 4) * width + x + width / 4] = 0;
                }
            }
        }
        return frame;
    }

    /** Answers the permission request PermissionActivity shows, then lets the library's 100 ms recheck run. */
    protected static void answerCameraRequest(Intent request, boolean grant) {
        // The intent captured from the contribute screen is replayed into a real
        // PermissionActivity so that its request can be answered.
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // Only the first requested permission is checked, and it must be the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(asking).clearNextStartedActivities();
        if (grant) {
            // The grant is recorded before the result callback runs, so the later recheck finds
            // the camera allowed. On a denial nothing is granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{result});
        advance(100);
    }

    @Test
    public void contributeShowsTheAddressAndAScannedCodeBindsThroughTheServer() throws Exception {
        logIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        ContributeActivity contribute = Robolectric.buildActivity(ContributeActivity.class,
                new Intent(app, ContributeActivity.class)).setup().get();
        View screen = contribute.getWindow().getDecorView();
        // The description arrives asynchronously, so the exact three-line text is waited for
        // instead of asserted once.
        waitFor(() -> text(screen, R.id.tv_desc).equals("请用电脑访问\nhttps://tougao.newsfeed.example/contribute\n扫描二维码登录后进行投稿"));

        // without the camera no scanner opens
        contribute.findViewById(R.id.tv_sweep).performClick();
        // After the denial, the contribute screen must start nothing, which the null check
        // confirms.
        answerCameraRequest(shadowOf(contribute).getNextStartedActivity(), false);
        assertNull(shadowOf(contribute).getNextStartedActivity());
        contribute.findViewById(R.id.tv_sweep).performClick();
        answerCameraRequest(shadowOf(contribute).getNextStartedActivity(), true);
        // Only after the grant is the scanner started; its intent is reused to build the capture
        // screen.
        Intent scan = started(CaptureActivity.class);

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = capture.findViewById(R.id.sv_preview);
        // A copy of the callback list is iterated, so a handler that changes the list cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            // No real surface exists in the test, so surfaceCreated is fired by hand before the
            // camera field is read.
            callback.surfaceCreated(preview.getHolder());
        }
        // The private camera field is read reflectively to get the preview size the scanner
        // configured.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at exactly the preview size, so its length matches what a frame of
        // that size should be.
        shadowOf(camera).invokePreviewCallback(qrFrame("pc-login-7f3a", size.width, size.height));
        // The capture screen finishing, followed by the success toast, marks the scan round trip
        // as complete.
        waitFor(capture::isFinishing);
        assertEquals("扫码登录成功，请在电脑上投稿！", ShadowToast.getTextOfLatestToast());
    }
}
