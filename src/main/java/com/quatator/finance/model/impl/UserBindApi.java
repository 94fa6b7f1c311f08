package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.AccountCallback;

import java.util.Map;

/**
 * Under AccountCallback, modifyAvatar posts a new avatar and bindWechat posts a WeChat binding;
 * both write state.
 */
public class UserBindApi implements AccountCallback {
    private Context context;

    public UserBindApi(Context context) {
        this.context = context;
    }

    @Override
    public void modifyAvatar(Map<String, String> params, ResultCallback callback) {
        // Changes the avatar rather than reading anything.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/ModifyAvatar", params, callback);
    }

    @Override
    public void bindWechat(Map<String, String> params, ResultCallback callback) {
        // Performs the account binding.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/WxBind", params, callback);
    }
}
