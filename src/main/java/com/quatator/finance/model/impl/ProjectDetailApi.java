package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.CardCallback;

import java.util.Map;

/**
 * Under CardCallback, load reads a project detail and follow posts a follow action for the
 * project.
 */
public class ProjectDetailApi implements CardCallback {
    private Context context;

    public ProjectDetailApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // Read-only GET.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/project/Detail", params, callback);
    }

    @Override
    public void follow(Map<String, String> params, ResultCallback callback) {
        // Writes a follow; it does not reload the detail.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/ProjectFollow", params, callback);
    }
}
