/*
 * Reads from the user Index endpoint with a GET through HttpUtil, forwarding the caller's params
 * and callback and reusing the Context given at construction.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.ChartCallback;

import java.util.Map;

public class UserApi implements ChartCallback {
    private Context context;

    public UserApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/Index", params, callback);
    }
}
