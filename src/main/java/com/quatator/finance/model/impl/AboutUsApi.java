/*
 * Fetches the about-us content with a single GET through HttpUtil, using the Context stored at
 * construction and handing the caller's callback on to HttpUtil.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.AjaxCallback;
import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.AboutCallback;

public class AboutUsApi implements AboutCallback {
    private Context context;

    public AboutUsApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(ResultCallback callback) {
        // Passes null for the parameters. The cast means callback must be an AjaxCallback, or a
        // ClassCastException is thrown before any request is made.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/aboutus/aboutus", null, (AjaxCallback) callback);
    }
}
