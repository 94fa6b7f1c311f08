package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.PairCallback;

import java.util.Map;

/**
 * Pairs two log endpoints: loadMeteoriteLog reads MeteoriteLog and loadGravitationalLog reads
 * GravitationalLog.
 */
public class LogApi implements PairCallback {
    private Context context;

    public LogApi(Context context) {
        this.context = context;
    }

    @Override
    public void loadMeteoriteLog(Map<String, String> params, ResultCallback callback) {
        // Shares its URL with MeteoriteLogApi.load; keep both in step if the endpoint moves.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/MeteoriteLog", params, callback);
    }

    @Override
    public void loadGravitationalLog(Map<String, String> params, ResultCallback callback) {
        // Reads a different log endpoint from the one used by loadMeteoriteLog.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/GravitationalLog", params, callback);
    }
}
