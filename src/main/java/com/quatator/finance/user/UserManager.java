/*
 * Central point for the signed-in user's session. It mirrors the stored UserInfo into the static
 * AppConfig.userInfo and delegates storage of token, login state and WeChat user data to
 * PrefsUtils. init should run once so that getAppContext returns the application context and the
 * in-memory user starts from what was saved. saveUserInfo and clearSession keep the memory copy
 * and preferences in step, and logout wraps clearSession behind a confirmation dialog that ends
 * the calling activity.
 */
package com.quatator.finance.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.session.AppConfig;
import com.quatator.finance.permission.DialogCallbackAdapter;
import com.quatator.finance.permission.SimpleDialog;
import com.quatator.finance.util.PrefsUtils;
import com.quatator.finance.wxapi.WXUserInfo;

public class UserManager {

    private UserManager() {
    }

    private static class InstanceHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until init runs.
     */
    private Context appContext;

    /**
     * Keeps the application context (for code without one, e.g. AppUtils) and loads the saved
     * user into AppConfig.userInfo.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        AppConfig.userInfo = getUserInfo(appContext);
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isLoggedIn(Context context) {
        return PrefsUtils.isLoggedIn(context);
    }

    public String getToken(Context context) {
        return PrefsUtils.getToken(context);
    }

    /**
     * 注销登录
     *
     * @param activity
     */
    public void logout(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        final SimpleDialog dialog = new SimpleDialog();
        dialog.setMessage("确定要退出登录吗?");
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        dialog.setCallback(new DialogCallbackAdapter() {
            @Override
            public void onConfirm() {
                // Removes the memory copy and stored login data with full cleanup. It then returns
                // RESULT_OK with isLogout=true so the caller can react once this activity
                // finishes.
                clearSession(activity, true);
                Intent data = new Intent();
                data.putExtra("isLogout", true);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.showDialog(activity, getClass().getName());

    }

    /**
     * 读取本地已存储的用户信息
     *
     * @param context
     * @return
     */
    public UserInfo getUserInfo(Context context) {
        return PrefsUtils.getUserInfo(context);
    }

    public void updateAvatar(Context context, String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            // Reads the stored user rather than AppConfig.userInfo, changes only the avatar and
            // writes it back, which also refreshes the memory copy. An empty avatar leaves
            // everything unchanged.
            UserInfo userInfo = getUserInfo(context);
            userInfo.avatar = avatar;
            saveUserInfo(context, userInfo);
        }
    }

    /**
     * 获取当前登录用户ID
     *
     * @param context
     * @return
     */
    public String getUserId(Context context) {
        UserInfo userInfo = getUserInfo(context);
        // Null when no user is stored.
        return userInfo != null ? userInfo.id : null;
    }

    /**
     * 存储用户信息
     *
     * @param context
     * @param userInfo
     */
    public void saveUserInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // The memory copy is updated first. Token and user ID are passed as null, leaving their
        // handling to PrefsUtils.saveLoginInfo.
        AppConfig.userInfo = userInfo;
        persistUserInfo(context, null, null, userInfo);
    }

    /**
     * 存储基本用户信息
     *
     * @param context
     * @param token
     * @param userId
     * @param userInfo
     */
    public void persistUserInfo(Context context, String token, String userId, UserInfo userInfo) {
        if (context == null || userInfo == null) {
            return;
        }
        PrefsUtils.saveLoginInfo(context, token, userId, userInfo);
    }

    /**
     * 清空登陆状态及用户信息
     *
     * @param context
     * @param fullCleanup
     */
    public void clearSession(Context context, boolean fullCleanup) {
        if (context == null) {
            return;
        }
        // With a null context the method returns before this line, so the memory copy is kept too.
        // Otherwise memory is cleared before preferences.
        AppConfig.userInfo = null;
        // 清除用户相关信息
        PrefsUtils.clearLoginInfo(context, fullCleanup);
    }

    public void saveWxUserInfo(Context context, WXUserInfo wxUserInfo) {
        PrefsUtils.saveWxUserInfo(context, wxUserInfo);
    }
}
