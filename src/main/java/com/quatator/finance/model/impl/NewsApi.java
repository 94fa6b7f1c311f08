package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.NoticeCallback;

import java.util.Map;

/**
 * Under NoticeCallback, load reads a news detail and collect posts a collect action for that news.
 */
public class NewsApi implements NoticeCallback {
    private Context context;

    public NewsApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // Read-only GET of a single news item.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/news/Detail", params, callback);
    }

    @Override
    public void collect(Map<String, String> params, ResultCallback callback) {
        // Writes state by collecting the item; it does not reload the detail.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/useraction/CollectNews", params, callback);
    }
}
