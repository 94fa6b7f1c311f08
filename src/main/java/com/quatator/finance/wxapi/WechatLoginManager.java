package com.quatator.finance.wxapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.user.UserManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the code of a WeChat authorisation (SendAuth) into the user's WeChat info: code to access
 * token, then token to user info, through WeChat's OAuth calls. The info is saved and handed to the
 * registered listener.
 */
public class WechatLoginManager {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Placeholder, like the app id: the secret of the app's WeChat open-platform account.
     */
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private Context context;
    /**
     * Weak, as the listener (an activity) never unregisters.
     */
    private WeakReference<WechatLoginListener> listener;

    private WechatLoginManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialisation builds
     * the single instance exactly once.
     */
    private static class InstanceHolder {
        private static final WechatLoginManager INSTANCE = new WechatLoginManager();
    }

    public static WechatLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(Context context, WechatLoginListener listener) {
        // The application context is kept so that the singleton does not hold on to the
        // registering activity.
        this.context = context.getApplicationContext();
        // A later register replaces the earlier listener, so only the last one registered is told.
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Called by WXEntryActivity with the code of an accepted authorisation; ignored when nobody has
     * registered (e.g. the process was restarted meanwhile).
     */
    public void onAuthCode(String code) {
        // This also guards context, since register sets it together with the listener.
        if (listener == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("secret", APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        // The first step trades the code for an access token and openid. Only onSuccess is
        // overridden, so a failed step never reaches the listener.
        HttpUtil.get(context, "https://api.weixin.qq.com/sns/oauth2/access_token", params, new EmptyResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                requestUserInfo(response.getString("access_token"), response.getString("openid"));
            }
        });
    }

    private void requestUserInfo(String accessToken, String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        HttpUtil.get(context, "https://api.weixin.qq.com/sns/userinfo", params, new EmptyResultCallback<WXUserInfo>() {
            @Override
            public void onSuccess(WXUserInfo response) {
                // The info is saved before the listener check, so it is kept even when the
                // activity is gone.
                UserManager.getInstance().saveWxUserInfo(context, response);
                WechatLoginListener current = listener.get();
                if (current != null) {
                    current.onWechatUserInfo(response);
                }
            }
        });
    }
}
