package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.LoginCallback;

import java.util.Map;

/**
 * Serves alerts through LoginCallback: load lists alerts with GET, vote posts a vote on an alert.
 */
public class AlertApi implements LoginCallback {
    private Context context;

    public AlertApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // Read-only GET of the alert index.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/alerts/Index", params, callback);
    }

    @Override
    public void vote(Map<String, String> params, ResultCallback callback) {
        // Changes server state by posting a vote.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/AlertVote", params, callback);
    }
}
