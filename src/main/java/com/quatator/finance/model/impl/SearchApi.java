package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.FundCallback;

import java.util.Map;

/**
 * Under FundCallback, load posts a search query and loadHotWords reads hot words with GET.
 */
public class SearchApi implements FundCallback {
    private Context context;

    public SearchApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        // The search is sent as POST, so params travel in the body.
        HttpUtil.post(context, "https://api.newsfeed.example/v2/search/Index", params, callback);
    }

    @Override
    public void loadHotWords(Map<String, String> params, ResultCallback callback) {
        // Reads hot words, not the last search again.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/search/HotWords", params, callback);
    }
}
