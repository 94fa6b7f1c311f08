/*
 * Reads the user's news list from the UserNewsList endpoint through an HttpUtil GET, with the
 * caller's params and callback passed through and the stored Context reused.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.BannerCallback;

import java.util.Map;

public class UserNewsApi implements BannerCallback {
    private Context context;

    public UserNewsApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, String> params, ResultCallback callback) {
        HttpUtil.get(context, "https://api.newsfeed.example/v2/user/UserNewsList", params, callback);
    }
}
