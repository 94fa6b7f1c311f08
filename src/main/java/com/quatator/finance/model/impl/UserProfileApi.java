package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.OrderCallback;

import java.util.Map;

/**
 * Groups three profile edits under OrderCallback; each method posts a different change, so the
 * method choice decides which field changes.
 */
public class UserProfileApi implements OrderCallback {
    private Context context;

    public UserProfileApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // Load changes the user name; it writes data rather than loading anything.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/ModifyUserName", params, callback);
    }

    @Override
    public void refresh(Map<String, String> params, ResultCallback callback) {
        // Refresh changes the signature field.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/modifySign", params, callback);
    }

    @Override
    public void submit(Map<String, String> params, ResultCallback callback) {
        // Submit changes the password.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/ModifyPwd", params, callback);
    }
}
