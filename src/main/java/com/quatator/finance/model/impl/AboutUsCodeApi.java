/*
 * Forwards caller-supplied parameters as a GET to the about-us code endpoint through HttpUtil,
 * reusing the Context stored at construction and passing the callback through as given.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.SearchCallback;

import java.util.Map;

public class AboutUsCodeApi implements SearchCallback {
    private Context context;

    public AboutUsCodeApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/aboutus/code", params, callback);
    }
}
