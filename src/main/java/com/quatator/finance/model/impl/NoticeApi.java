/*
 * Requests the notice list with a GET through HttpUtil, passing the caller's params and callback
 * unchanged along with the Context stored at construction.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.FeedbackCallback;

import java.util.Map;

public class NoticeApi implements FeedbackCallback {
    private Context context;

    public NoticeApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/notice/NoticeList", params, callback);
    }
}
