/*
 * Requests the user's collected-news list by passing the caller's params to a GET through
 * HttpUtil. The Context from construction is reused on every call, and the callback is handed to
 * HttpUtil as given.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.ProfileCallback;

import java.util.Map;

public class CollectNewsApi implements ProfileCallback {
    private Context context;

    public CollectNewsApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/CollectNewsList", params, callback);
    }
}
