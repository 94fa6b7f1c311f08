/*
 * Lets the user view and change their profile: avatar, nickname, signature, password, a shipping
 * address whose row is kept hidden, and a WeChat binding. The text fields open ModifyInfoActivity,
 * each with a request code taken from its ModifyInfoType ordinal. The avatar goes to an image
 * picker, and the chosen image, read from a broadcast, is uploaded with FileUploader and its
 * returned path saved through AccountFacade. WeChat binding sends an authorization request through
 * the WeChat SDK; the user's WeChat details come back to onWechatUserInfo through
 * WechatLoginManager and are then bound to the account. A saved avatar or a returned nickname or
 * signature sets infoModified, and finish then returns the avatar path, nickname and signature to
 * the caller.
 */
package com.quatator.finance.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatator.finance.R;
import com.quatator.finance.facade.AccountFacade;
import com.quatator.finance.bean.PathInfo;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.bean.WechatInfo;
import com.quatator.finance.user.FileUploader;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.enums.ModifyInfoType;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.Logger;
import com.quatator.finance.util.ToastUtil;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.loadimage.BitmapInfo;
import com.quatator.finance.loadimage.CustomBroadcastReceiver;
import com.quatator.finance.loadimage.IntentHandler;
import com.quatator.finance.loadimage.LoadImageActivity;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.wxapi.WXUserInfo;
import com.quatator.finance.wxapi.WechatLoginListener;
import com.quatator.finance.wxapi.WechatLoginManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class PersonalInfoActivity extends BaseActivity implements WechatLoginListener {

    private ImageView avatarImage;
    private LinearLayout nicknameRow;
    private LinearLayout signatureRow;
    private LinearLayout wechatRow;
    private LinearLayout passwordRow;
    private LinearLayout addressRow;
    private TextView nicknameText;
    private TextView signatureText;
    private TextView phoneText;
    private TextView wechatText;
    private TextView addressText;

    /**
     * Images from the latest picker broadcast; only the first one is used.
     */
    private List<BitmapInfo> selectedImages;
    /**
     * Receives the picked images. It is unregistered and cleared in onDestroy.
     */
    private CustomBroadcastReceiver imageReceiver;

    private IWXAPI wxApi;
    private AccountFacade accountService;
    /**
     * Profile read from UserManager in initData and read again after each edit result; finish
     * takes name and sign from it.
     */
    private UserInfo userInfo;

    /**
     * Local zoomed path of the chosen image. It is uploaded, shown in avatarImage after the save
     * succeeds, and returned by finish as the avatar extra.
     */
    private String avatarPath;

    /**
     * Set by a saved avatar or by a returned nickname or signature; finish returns a result only
     * when it is true.
     */
    private boolean infoModified;

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        accountService = new AccountFacade(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarMiddle.setVisibility(View.GONE);
        titleBarRight.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("个人信息", 0);
        avatarImage = findViewById(R.id.iv_head);
        nicknameText = findViewById(R.id.tv_nickname);
        signatureText = findViewById(R.id.tv_signature);
        phoneText = findViewById(R.id.tv_phone);
        wechatText = findViewById(R.id.tv_wechat);
        addressText = findViewById(R.id.tv_shipping_address);
        nicknameRow = findViewById(R.id.ll_nickname);
        signatureRow = findViewById(R.id.ll_signature);
        wechatRow = findViewById(R.id.ll_binding_wechat);
        passwordRow = findViewById(R.id.ll_account_password);
        addressRow = findViewById(R.id.ll_shipping_address);
        // With the address row hidden, the shipping-address branch in onClick cannot be reached
        // from this screen.
        addressRow.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        avatarImage.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        signatureRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        imageReceiver = new CustomBroadcastReceiver();
        // The avatar choice is read from this broadcast's "data" extra. onActivityResult has no
        // branch for the picker's request code 4373.
        imageReceiver.registerAction(this, getString(R.string.broadcast_action2));
        imageReceiver.setListener(new IntentHandler() {
            @Override
            public void handle(Context context, Intent intent) {
                if (intent == null) return;
                selectedImages = (List<BitmapInfo>) intent.getSerializableExtra("data");
                if (selectedImages != null && selectedImages.size() > 0) {
                    // Only the first picked image is used, through its zoomed path; uploadAvatar
                    // ignores a path whose file does not exist.
                    avatarPath = selectedImages.get(0).getZoomPath();
                    uploadAvatar(new File(avatarPath));
                }
            }
        });
        // Registers this activity so the WeChat authorization started in onClick ends in
        // onWechatUserInfo.
        WechatLoginManager.getInstance().register(this, this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Re-read on every call, so the texts and userInfo follow the stored profile after each
        // edit.
        userInfo = UserManager.getInstance().getUserInfo(this);
        if (userInfo != null) {
            ImageLoader.loadImageWithTransform(this, userInfo.avatar, avatarImage, R.mipmap.iv_unuser, R.mipmap.iv_unuser);
            nicknameText.setText(userInfo.name);
            signatureText.setText(userInfo.sign);
            phoneText.setText(userInfo.mobile);
            wechatText.setText(userInfo.wx_name);
            // The address text is always cleared, whatever the profile holds.
            addressText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_head:
                intent = new Intent(this, LoadImageActivity.class);
                intent.putExtra("title", "选择头像");
                // A limit of one image matches using only the first entry of the broadcast list.
                intent.putExtra("maxImageCount", 1);
                startActivityForResult(intent, 4373);
                break;
            case R.id.ll_nickname:
                intent = new Intent(this, ModifyInfoActivity.class);
                intent.putExtra("modifyType", ModifyInfoType.NICKNAME);
                // The enum ordinal doubles as the request code, so onActivityResult can tell which
                // field came back. Ordinals are small non-negative numbers, within the range
                // startActivityForResult accepts.
                startActivityForResult(intent, ModifyInfoType.NICKNAME.ordinal());
                break;
            case R.id.ll_signature:
                intent = new Intent(this, ModifyInfoActivity.class);
                intent.putExtra("modifyType", ModifyInfoType.SIGNATURE);
                startActivityForResult(intent, ModifyInfoType.SIGNATURE.ordinal());
                break;
            case R.id.ll_binding_wechat:
                // Binding starts only while no WeChat name is shown. A non-empty name means the
                // account is already bound, and a toast is shown instead. A stored profile and a
                // created API are also needed.
                if (TextUtils.isEmpty(wechatText.getText().toString())) {
                    if (userInfo != null && wxApi != null) {
                        SendAuth.Req req = new SendAuth.Req();
                        // The userinfo scope lets the login flow fetch the nickname and avatar
                        // later sent in onWechatUserInfo. The state value comes back with the
                        // response.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_login";
                        wxApi.sendReq(req);
                    }
                }
                else {
                    ToastUtil.showToast(this, "微信已绑定！");
                }
                break;
            case R.id.ll_account_password:
                intent = new Intent(this, ModifyInfoActivity.class);
                intent.putExtra("modifyType", ModifyInfoType.PASSWORD);
                startActivityForResult(intent, ModifyInfoType.PASSWORD.ordinal());
                break;
            case R.id.ll_shipping_address:
                intent = new Intent(this, ModifyInfoActivity.class);
                intent.putExtra("modifyType", ModifyInfoType.SHIPPING_ADDRESS);
                startActivityForResult(intent, ModifyInfoType.SHIPPING_ADDRESS.ordinal());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and clearing keep the receiver from being unregistered twice;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (imageReceiver != null) {
            unregisterReceiver(imageReceiver);
            imageReceiver = null;
        }
    }

    /**
     * Starts the first of two requests. A null or missing file returns at once, with no loading
     * shown. The upload's returned path is passed to saveAvatarUrl; on failure or exception,
     * loading is hidden here.
     */
    public void uploadAvatar(File file) {
        if (file == null || !file.exists()) return;
        FileUploader.getInstance().uploadFile(this, file, new EmptyResultCallback<HttpResponse<PathInfo>>() {
            @Override
            public void onSuccess(HttpResponse<PathInfo> response) {
                super.onSuccess(response);
                // The server path in data.src becomes the stored avatar URL.
                saveAvatarUrl(response.data.src);
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                hideLoading();
            }

            @Override
            public void onException(Exception e, int code) {
                super.onException(e, code);
                hideLoading();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The loading shown here is hidden in saveAvatarUrl's onAfter, so the indicator
                // spans both requests; a failed upload hides it itself.
                showLoading();
            }
        });
    }

    /**
     * Saves the uploaded URL as the account's avatar. Its onAfter hides the loading that
     * uploadAvatar showed, and infoModified is set only on success.
     */
    public void saveAvatarUrl(final String avatarUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("avatar", avatarUrl);
        accountService.modifyAvatar(params, new EmptyResultCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ToastUtil.showToast(getApplicationContext(), "头像上传成功！");
                // The uploaded URL is stored; the local file is displayed.
                UserManager.getInstance().updateAvatar(PersonalInfoActivity.this, avatarUrl);
                ImageLoader.loadImageWithTransform(PersonalInfoActivity.this, avatarPath, avatarImage, R.mipmap.iv_unuser, R.mipmap.iv_unuser);
                infoModified = true;
            }

            @Override
            public void onFailed(int errorCode, String message) {
                super.onFailed(errorCode, message);
                // The server message is only logged; the user sees a fixed failure toast.
                Logger.log("modifyAvatar--", message);
                ToastUtil.showToast(getApplicationContext(), "头像上传失败！");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with data are handled. Any such result, password included, ends with
        // initData re-reading the stored profile.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == ModifyInfoType.NICKNAME.ordinal()) {
                // initData runs right after and overwrites this text with the stored name whenever
                // a profile is stored.
                nicknameText.setText(data.getStringExtra("nickname"));
                infoModified = true;
            }
            else if (requestCode == ModifyInfoType.SIGNATURE.ordinal()) {
                signatureText.setText(data.getStringExtra("signature"));
                infoModified = true;
            }
            initData(null);
        }
    }

    @Override
    public void finish() {
        // The avatar extra is avatarPath, which is null if no image was chosen on this screen.
        // Name and sign come from userInfo as last re-read.
        if (infoModified) {
            Intent intent = new Intent();
            intent.putExtra("avatar", avatarPath);
            if (userInfo != null) {
                intent.putExtra("nickname", userInfo.name);
                intent.putExtra("signature", userInfo.sign);
            }
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void onWechatUserInfo(WXUserInfo wxUserInfo) {
        // Sends the four WeChat fields to bindWechat, with loading shown around the request. A
        // failure shows the server's message as given. On success the returned wx_name fills the
        // row, so a later tap counts the account as bound.
        if (wxUserInfo == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("unionid", wxUserInfo.unionid);
        params.put("openid", wxUserInfo.openid);
        params.put("nickname", wxUserInfo.nickname);
        params.put("headimgurl", wxUserInfo.headimgurl);
        accountService.bindWechat(params, new EmptyResultCallback<HttpResponse<WechatInfo>>() {
            @Override
            public void onSuccess(HttpResponse<WechatInfo> response) {
                super.onSuccess(response);
                wechatText.setText(response.data.wx_name);
                ToastUtil.showToast(PersonalInfoActivity.this, "微信绑定成功！");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                super.onFailed(errorCode, message);
                ToastUtil.showToast(PersonalInfoActivity.this, message);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideLoading();
            }
        });
    }
}
