/*
 * Wraps two user-side server calls, author data and QR login binding, each sent as a GET through
 * HttpUtil with the Context held from construction. Params and callback go through unchanged, and
 * no response is read here.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.ResetCallback;

import java.util.Map;

public class AuthorApi implements ResetCallback {
    private Context context;

    public AuthorApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/author", params, callback);
    }

    @Override
    public void bindQrLogin(Map<String, String> params, ResultCallback callback) {
        // Binds a QR login id, and uses GET.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/login/bindqruuid", params, callback);
    }
}
