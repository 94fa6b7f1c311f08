/*
 * Sends feedback as a POST through HttpUtil, with the Context held from construction and the
 * caller's params and callback forwarded unchanged. No part of the reply is read in this class.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.UploadCallback;

import java.util.Map;

/**
 * Submits feedback through UploadCallback; submit is the only operation and it writes.
 */
public class FeedbackApi implements UploadCallback {
    /**
     * Kept for the object's lifetime and given to each HttpUtil call.
     */
    private Context context;

    public FeedbackApi(Context context) {
        this.context = context;
    }

    @Override
    public void submit(Map<String, String> params, ResultCallback callback) {
        HttpUtil.post(context, "https://api.newsfeed.example/v2/feedback/Add", params, callback);
    }
}
