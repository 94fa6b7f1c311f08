/*
 * Sends three profile changes, user name, signature and password, each as a POST through HttpUtil
 * with the Context held from construction. Every method forwards the caller's params and callback
 * unchanged and reads no part of the response itself.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.OrderCallback;

import java.util.Map;

public class UserProfileApi implements OrderCallback {
    /**
     * The only state kept, shared by all three write methods.
     */
    private Context context;

    public UserProfileApi(Context context) {
        this.context = context;
    }

    @Override
    public void modifyUserName(Map<String, String> params, ResultCallback callback) {
        // Changes the user name.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/ModifyUserName", params, callback);
    }

    @Override
    public void modifySign(Map<String, String> params, ResultCallback callback) {
        // Changes the signature field.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/modifySign", params, callback);
    }

    @Override
    public void modifyPassword(Map<String, String> params, ResultCallback callback) {
        // Changes the password.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/ModifyPwd", params, callback);
    }
}
