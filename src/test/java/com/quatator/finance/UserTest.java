/*
 * Runs the user-facing flows against the test server under Robolectric with native graphics: SMS
 * login, the My tab, the personal info page and its edit forms, avatar choice through the image
 * picker, image preview and WeChat binding. Most tests log in through the base class first. They
 * open each screen by building it from the intent the previous screen started, then compare what
 * it shows with the user record fetched from the server. setUp grants storage and camera
 * permissions and installs DeviceMediaStore under the MediaStore authority, so the picker and the
 * camera read and write images through it. addDeviceImage fills that store, and uploadedAvatar
 * checks what the server received.
 */
package com.quatator.finance;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.enums.ModifyInfoType;
import com.quatator.finance.loadimage.ImagePreviewActivity;
import com.quatator.finance.loadimage.LoadImageActivity;
import com.quatator.finance.server.Server;
import com.quatator.finance.session.AppConfig;
import com.quatator.finance.ui.activity.BrowsingHistoryActivity;
import com.quatator.finance.ui.activity.LoginRegistActivity;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.ModifyInfoActivity;
import com.quatator.finance.ui.activity.PersonalInfoActivity;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 login, J17 My tab, J19-J23 personal info and its edits, J36 WeChat binding, J38 image preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTest extends AppTest {

    /**
     * Set in setUp before each test and read by the instance helpers.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registering the provider under MediaStore.AUTHORITY sends the content resolver's media
        // calls to DeviceMediaStore, which starts each test with no images.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        LoginRegistActivity login = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.et_phone), sendCode = login.findViewById(R.id.tv_send_code);
        TextView code = login.findViewById(R.id.et_code);
        // Checks run in order: empty phone, malformed phone, empty code, then a wrong code judged
        // by the server. 12345678901 has eleven digits and is still refused.
        sendCode.performClick();
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        phone.setText("12345678901");
        sendCode.performClick();
        assertEquals("手机号输入不正确！", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        login.findViewById(R.id.tv_next_step).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        code.setText("000000");
        login.findViewById(R.id.tv_next_step).performClick();
        // Only the server rejects the wrong code, so its toast arrives later and is awaited.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        sendCode.performClick();
        waitFor(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        // During the countdown the button can't be clicked and shows the seconds left; moving the
        // clock on 60 s restores its label and clickability.
        assertFalse(sendCode.isClickable());
        assertTrue(sendCode.getText().toString().matches("\\d+秒"));
        advance(60000);
        assertEquals("获取验证码", sendCode.getText().toString());
        assertTrue(sendCode.isClickable());
        // Server.lastSmsCode returns the code the server sent to this number, so the login uses a
        // valid code.
        code.setText(Server.lastSmsCode("13800000002"));
        login.findViewById(R.id.tv_next_step).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // Login ends with RESULT_OK and isLogin true, the same extras the My tab's result is given
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", false));
        assertEquals("2", UserManager.getInstance().getUserId(app));
        assertEquals("夸克编辑部", serverUser().getString("name"));
    }

    @Test
    public void myTabShowsServerProfileAndSendsLoggedOutUserToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        my.findViewById(R.id.ll_user).performClick();
        // While logged out the user row leads to login, while history opens directly.
        Intent toLogin = started(LoginRegistActivity.class);
        my.findViewById(R.id.tv_history).performClick();
        started(BrowsingHistoryActivity.class);

        logIn("13800000001");
        // The login result is delivered by hand with isLogin true, and the My tab then loads the
        // profile from the server.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, new Intent().putExtra("isLogin", true));
        TextView nickname = my.findViewById(R.id.tv_nickname);
        waitFor(() -> "链上观察员".equals(nickname.getText().toString()));
        JSONObject user = serverUser();
        assertEquals(user.getString("sign"), text(my, R.id.tv_signature));
        assertEquals(user.getString("gravitational"), text(my, R.id.tv_gravitation));
        // The currency is shown as String.valueOf of a double, so 12 appears as 12.0.
        assertEquals(String.valueOf(user.getDoubleValue("currency")), text(my, R.id.tv_aerolite));
        assertEquals(user.getString("avatar"), AppConfig.userInfo.avatar);
        my.findViewById(R.id.ll_user).performClick();
        started(PersonalInfoActivity.class);

        // logged out again in the settings: the figures go
        my.findViewById(R.id.tv_setting).performClick();
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        // The session is cleared directly and the settings result is delivered with isLogout true;
        // the My tab then empties all four fields.
        UserManager.getInstance().clearSession(app, true);
        shadowOf(main).receiveResult(toSetting, Activity.RESULT_OK, new Intent().putExtra("isLogout", true));
        for (int id : new int[]{R.id.tv_nickname, R.id.tv_signature, R.id.tv_gravitation, R.id.tv_aerolite}) {
            assertEquals("", text(my, id));
        }
    }

    @Test
    public void personalInfoShowsUserAndReturnsNewSignatureToMyTab() throws Exception {
        UserInfo user = logIn("13900000019");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        // Waits until the My tab shows the logged-in user before its row is clicked.
        waitFor(() -> user.name.equals(text(my, R.id.tv_nickname)));
        my.findViewById(R.id.ll_user).performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, toInfo).setup().get();
        assertEquals(user.name, text(info, R.id.tv_nickname));
        assertEquals("13900000019", text(info, R.id.tv_phone));
        // A user with no WeChat binding shows an empty WeChat field.
        assertEquals("", text(info, R.id.tv_wechat));

        info.findViewById(R.id.ll_signature).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        // The row passes ModifyInfoType.SIGNATURE as modifyType, which selects the signature form
        // in ModifyInfoActivity.
        assertEquals(ModifyInfoType.SIGNATURE, toEdit.getSerializableExtra("modifyType"));
        ModifyInfoActivity edit = Robolectric.buildActivity(ModifyInfoActivity.class, toEdit).setup().get();
        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写个性签名内容！", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.et_signature)).setText("每天进步一点");
        edit.findViewById(R.id.tv_commit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("个性签名修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("每天进步一点", serverUser().getString("sign"));

        // Results are handed back by hand in two hops, from the edit page to the info page and
        // then from the info page to the My tab, each carrying the new signature.
        shadowOf(info).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("每天进步一点", text(info, R.id.tv_signature));
        // The info page is finished before its result code and intent are read and passed to the
        // My tab.
        info.finish();
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("每天进步一点", text(my, R.id.tv_signature));
    }

    @Test
    public void nicknameIsCheckedAndSaved() throws Exception {
        logIn("13900000021");
        ModifyInfoActivity edit = openEdit(R.id.ll_nickname);
        TextView input = edit.findViewById(R.id.et_nickname);
        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写昵称！", ShadowToast.getTextOfLatestToast());
        // A single character fails the local length check; the name below passes it and is refused
        // by the server, so its toast is awaited.
        input.setText("夸");
        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("昵称长度必须大于2个字符！", ShadowToast.getTextOfLatestToast());
        // This is the name the login test reads for user 2, and the server refuses it here.
        input.setText("夸克编辑部");
        edit.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "昵称修改失败！".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("新昵称");
        edit.findViewById(R.id.tv_commit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("昵称修改成功！", ShadowToast.getTextOfLatestToast());
        // On success the new name is returned as the nickname extra and saved both on the server
        // and in the local UserManager copy.
        assertEquals("新昵称", shadowOf(edit).getResultIntent().getStringExtra("nickname"));
        assertEquals("新昵称", serverUser().getString("name"));
        assertEquals("新昵称", UserManager.getInstance().getUserInfo(app).name);
    }

    @Test
    public void shippingAddressFormOpens() throws Exception {
        logIn("13900000037");
        ModifyInfoActivity edit = openEdit(R.id.ll_shipping_address);
        assertNotNull(edit.findViewById(R.id.et_address));
        // Submitting the address form is only exercised; no outcome is asserted.
        edit.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void passwordIsCheckedAndChangedOnServer() throws Exception {
        logIn("13900000023");
        ModifyInfoActivity edit = openEdit(R.id.ll_account_password);
        // Each row holds the old, new and repeated password and the expected toast. Checks run in
        // that order, so 12345 fails the 6-16 length rule before the repeat is looked at. The last
        // row uses a wrong old password after the change succeeded, and the server refuses it.
        String[][] cases = {{"", "", "", "请输入原密码！"}, {"old123", "", "", "请输入新密码！"}, {"old123", "12345", "", "密码长度必须是6-16位！"},
                {"old123", "abc123", "", "请再次输入新密码！"}, {"old123", "abc123", "abc124", "密码两次输入不相同！"},
                {"old123", "abc123", "abc123", "密码修改成功！"}, {"wrong1", "abc456", "abc456", "密码修改失败！"}};
        for (String[] c : cases) {
            ((TextView) edit.findViewById(R.id.et_old_password)).setText(c[0]);
            ((TextView) edit.findViewById(R.id.et_new_password)).setText(c[1]);
            ((TextView) edit.findViewById(R.id.et_repeat_password)).setText(c[2]);
            // Clearing toasts before each click keeps an earlier row's identical toast from
            // satisfying the wait.
            ShadowToast.reset();
            edit.findViewById(R.id.tv_commit).performClick();
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither failure nor success closes the form.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void avatarFromDeviceImagesOrCameraIsCompressedAndUploaded() throws Exception {
        logIn("13900000020");
        // Images get ids 1, 2 and 3 in insertion order and are listed newest first. After the
        // camera cell, cells 1, 2 and 3 hold blue, red and yellow, so the yellow file deleted
        // later is cell 3.
        File deleted = addDeviceImage(Color.YELLOW);
        addDeviceImage(Color.RED);
        addDeviceImage(Color.BLUE);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        LoadImageActivity picker = openPicker(info);
        GridView grid = picker.findViewById(R.id.gridview);
        // Four cells: the camera cell at 0 plus the three images.
        waitFor(() -> grid.getChildCount() == 4);
        TextView submit = picker.findViewById(R.id.tv_bar_right);
        // ticked, compressed and unticked; ticked again below, it is compressed again
        grid.getChildAt(1).findViewById(R.id.iv_choice).performClick();
        // processedCount counts compressed images; waiting for 1 ensures the first compression has
        // finished before the image is unticked.
        waitFor(() -> ReflectionHelpers.<Integer>getField(picker, "processedCount") == 1);
        grid.getChildAt(1).findViewById(R.id.iv_choice).performClick();
        submit.performClick();
        assertEquals("请选择图片！", ShadowToast.getTextOfLatestToast());
        advance(3000);
        deleted.delete();
        grid.getChildAt(3).findViewById(R.id.iv_choice).performClick();
        assertEquals("该图片已被删除", ShadowToast.getTextOfLatestToast());
        // With a maximum of one image, ticking cell 2 after cell 1 is refused and the counter
        // stays at 1/1.
        grid.getChildAt(1).findViewById(R.id.iv_choice).performClick();
        grid.getChildAt(2).findViewById(R.id.iv_choice).performClick();
        assertEquals("图片总数不能超过1张", ShadowToast.getTextOfLatestToast());
        assertEquals("[1/1] 确定", submit.getText().toString());
        submit.performClick();
        waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(picker.isFinishing());
        // uploadedAvatar checks the server copy and returns its URL for comparison with the camera
        // upload.
        String fromDevice = uploadedAvatar();

        // the camera (cell 0): the photo is written where the app asked the camera to put it
        ShadowToast.reset();
        LoadImageActivity camera = openPicker(info);
        GridView cameraGrid = camera.findViewById(R.id.gridview);
        // The camera cell is handled by an item click rather than its tick view, and it starts the
        // image-capture activity.
        cameraGrid.performItemClick(cameraGrid.getChildAt(0), 0, 0);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes a green JPEG to the output URI the app chose, which
        // DeviceMediaStore.openFile maps to a file, then returns RESULT_OK with no data.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        TextView cameraSubmit = camera.findViewById(R.id.tv_bar_right);
        waitFor(() -> "[1/1] 确定".equals(cameraSubmit.getText().toString()));
        cameraSubmit.performClick();
        waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A different URL shows that the second upload replaced the first.
        assertNotEquals(fromDevice, uploadedAvatar());

        // a refused upload (not an image) ends the loading
        File notImage = new File(app.getCacheDir(), "avatar.txt");
        Files.write(notImage.toPath(), "x".getBytes());
        // uploadAvatar is called directly with a text file; even when the server refuses it, the
        // loading indicator must be hidden.
        info.uploadAvatar(notImage);
        waitFor(() -> info.findViewById(R.id.pb_base_loading).getVisibility() == View.GONE);
    }

    @Test
    public void pickerSubmitsFewerImagesThanItsMaximum() throws Exception {
        addDeviceImage(Color.RED);
        addDeviceImage(Color.BLUE);
        // maxImageCount 2 leaves room for two, and submitting just one still finishes the picker.
        LoadImageActivity picker = Robolectric.buildActivity(LoadImageActivity.class,
                new Intent(app, LoadImageActivity.class).putExtra("maxImageCount", 2)).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).findViewById(R.id.iv_choice).performClick();
        picker.findViewById(R.id.tv_bar_right).performClick();
        waitFor(picker::isFinishing);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The picker hands back its choice by broadcast, and the latest broadcast's data list
        // holds the one image chosen.
        assertEquals(1, ((List<?>) sent.get(sent.size() - 1).getSerializableExtra("data")).size());
    }

    @Test
    public void pickerImageOpensFullScreenAndClosesOnTap() throws Exception {
        addDeviceImage(Color.RED);
        addDeviceImage(Color.BLUE);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        LoadImageActivity picker = openPicker(info);
        GridView grid = picker.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 3);
        // Cell 2 opens the preview on that image. The list excludes the camera cell, so cell 2 is
        // image index 1 of 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent toPreview = shadowOf(picker).getNextStartedActivity();
        assertEquals(2, ((List<?>) toPreview.getSerializableExtra("images")).size());

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, toPreview).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp_preview);
        assertEquals(1, pager.getCurrentItem());
        // Pages are found by an id equal to their position; a tap at the centre of the loaded page
        // closes the preview.
        View photo = pager.findViewById(1);
        waitFor(() -> ((ImageView) photo).getDrawable() != null);
        tap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void bindsWechatOnceThroughWechatAuthorisation() throws Exception {
        logIn("13900000036");
        installWeChat();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_binding_wechat).performClick();
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // Binding asks WeChat for authorisation with the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWechat.getExtras()).scope);

        // The reply is built as an auth response with a code and state, written into a Bundle and
        // sent to WXEntryActivity together with the extras of an incoming WeChat message.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "wechat_login";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        Intent reply = new Intent(app, WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        // Creating WXEntryActivity hands the response to the app; the binding result then reaches
        // the info page that is still open.
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        TextView wechatName = info.findViewById(R.id.tv_wechat);
        waitFor(() -> "微信绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("微信用户阿夸", wechatName.getText().toString());
        assertEquals("微信用户阿夸", serverUser().getString("wx_name"));

        // Clicking again once bound only shows a toast and starts nothing.
        info.findViewById(R.id.ll_binding_wechat).performClick();
        assertEquals("微信已绑定！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The logged-in user as the server holds it (user/Index). */
    protected static JSONObject serverUser() throws Exception {
        // Fetches the record from the server with the stored session token, so assertions see the
        // server's state rather than the app's copy.
        return call("user/Index?token=" + UserManager.getInstance().getToken(RuntimeEnvironment.getApplication()));
    }

    /** PersonalInfoActivity as the My tab opens it, then the edit page its row opens. */
    protected static ModifyInfoActivity openEdit(int row) {
        // Builds a fresh info page and opens the edit page its row starts; the caller must have
        // logged in first.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(row).performClick();
        return Robolectric.buildActivity(ModifyInfoActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    protected static LoadImageActivity openPicker(PersonalInfoActivity info) {
        // Clicking the avatar starts the picker, which is built from that intent so it gets the
        // same extras.
        info.findViewById(R.id.iv_head).performClick();
        return Robolectric.buildActivity(LoadImageActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    protected static Bitmap photo(int color) {
        // 800 x 600 in a single colour; the upload check expects the longer side scaled down to
        // 250.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** An image on the device, put into the MediaStore as a gallery app would; returns its file. */
    protected static File addDeviceImage(int color) {
        // insertImage goes through the provider's insert, which hands out the next id, and writes
        // the bitmap through openFile; the id in the returned URI names that same file.
        String uri = MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(), photo(color), null, null);
        return DeviceMediaStore.file(ContentUris.parseId(Uri.parse(uri)));
    }

    /** The server's avatar is the upload of the compressed image (at most 250 px), which the app keeps as its avatar. */
    protected String uploadedAvatar() throws Exception {
        String avatar = serverUser().getString("avatar");
        // The avatar must be served from the test server's files path, and the app must have saved
        // the same URL for the user.
        assertTrue(avatar.startsWith(server.url() + "/files/"));
        assertEquals(avatar, UserManager.getInstance().getUserInfo(app).avatar);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding bounds only reads the size, not the pixels; an 800 x 600 source must come back
        // with 250 on its longer side.
        size.inJustDecodeBounds = true;
        try (InputStream in = new URL(avatar).openStream()) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals(250, Math.max(size.outWidth, size.outHeight));
        return avatar;
    }

    /** The device's MediaStore: images whose files lie in external storage, listed newest first. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Number of images inserted; ids run from 1 to count and also name the files.
         */
        private int count;

        static File file(long id) {
            // Files lie in the public pictures directory, where id 3 is IMG_3.jpg.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            return new File(dir, "IMG_" + id + ".jpg");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Counting down from count to 1 lists the newest image first. The projection,
            // selection and sort order are ignored, and only the file path column is returned.
            for (int id = count; id > 0; id--) {
                cursor.addRow(new Object[]{file(id).getPath()});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert takes the next id, starting at 1; the values are not stored.
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string is parsed, so the same method serves the writer in insertImage and
            // anything that reads the file.
            return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row updated without changing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Reports no rows deleted without changing anything.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
