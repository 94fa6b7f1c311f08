/*
 * Reads from the tag Detail endpoint with a GET through HttpUtil, forwarding the caller's params
 * and callback and using the Context supplied at construction.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.RateCallback;

import java.util.Map;

public class TagApi implements RateCallback {
    private Context context;

    public TagApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/tag/Detail", params, callback);
    }
}
