package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.AccountCallback;

import java.util.Map;

/**
 * Under AccountCallback, load posts a new avatar and refresh posts a WeChat binding; both write
 * state.
 */
public class UserBindApi implements AccountCallback {
    private Context context;

    public UserBindApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // Load changes the avatar rather than reading anything.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/ModifyAvatar", params, callback);
    }

    @Override
    public void refresh(Map<String, String> params, ResultCallback callback) {
        // Refresh performs the account binding.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/WxBind", params, callback);
    }
}
