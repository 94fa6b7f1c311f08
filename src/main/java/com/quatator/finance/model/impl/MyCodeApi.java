/*
 * Reads from the MyCode endpoint with a GET through HttpUtil, forwarding the caller's params and
 * callback unchanged and reusing the Context given at construction.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.PayCallback;

import java.util.Map;

public class MyCodeApi implements PayCallback {
    private Context context;

    public MyCodeApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/MyCode", params, callback);
    }
}
