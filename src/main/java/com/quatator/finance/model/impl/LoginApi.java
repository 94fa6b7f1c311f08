package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.TradeCallback;

import java.util.Map;

/**
 * Under TradeCallback, sendSmsCode posts an SMS code request and login posts the login itself.
 */
public class LoginApi implements TradeCallback {
    private Context context;

    public LoginApi(Context context) {
        this.context = context;
    }

    @Override
    public void sendSmsCode(Map<String, String> params, ResultCallback callback) {
        // Requests an SMS code; call it before login.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/login/SendSms", params, callback);
    }

    @Override
    public void login(Map<String, String> params, ResultCallback callback) {
        // Performs the login with the caller's params.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/login/Login", params, callback);
    }
}
