/*
 * Fetches from the NewsTag endpoint by forwarding the caller's params to a GET through HttpUtil,
 * using the Context held since construction and passing the callback through unchanged.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.RegisterCallback;

import java.util.Map;

public class NewsTagApi implements RegisterCallback {
    private Context context;

    public NewsTagApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/tag/NewsTag", params, callback);
    }
}
