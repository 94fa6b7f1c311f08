/*
 * Reads the news index and the other-ads feed through HttpUtil GET calls that share the Context
 * given at construction. Nothing is cached here, and neither method reads the response itself.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.AjaxCallback;
import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.VersionCallback;

import java.util.Map;

/**
 * Under VersionCallback, load reads the news index with params and loadOtherAds reads other ads
 * without params.
 */
public class NewsIndexApi implements VersionCallback {
    private Context context;

    public NewsIndexApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/news/Index", params, callback);
    }

    @Override
    public void loadOtherAds(ResultCallback callback) {
        // Sends null params. The cast requires an AjaxCallback; any other ResultCallback throws a
        // ClassCastException before the request is made.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/ads/OtherAds", null, (AjaxCallback) callback);
    }
}
