package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.QueryCallback;

import java.util.Map;

/**
 * Wraps the MeteoriteLog list endpoint behind the QueryCallback interface; the Context is
 * forwarded to HttpUtil on each call.
 */
public class MeteoriteLogApi implements QueryCallback {
    private Context context;

    public MeteoriteLogApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // Same URL as LogApi.loadMeteoriteLog, so changing the endpoint here means changing it there
        // too.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/MeteoriteLog", params, callback);
    }
}
