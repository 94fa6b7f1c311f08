/*
 * Fetches the user agreements with one GET through HttpUtil, sending no params and handing the
 * caller's callback to HttpUtil.
 */
package com.quatator.finance.model.impl;

import android.content.Context;

import com.quatator.finance.http.AjaxCallback;
import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.callback.AgreementCallback;

public class UserAgreementApi implements AgreementCallback {
    private Context context;

    public UserAgreementApi(Context context) {
        this.context = context;
    }

    @Override
    public void load(ResultCallback callback) {
        // The cast means callback must be an AjaxCallback; otherwise a ClassCastException is
        // thrown before the request starts.
        HttpUtil.get(context, "https://api.newsfeed.example/v2/aboutus/UserAgreements", null, (AjaxCallback) callback);
    }
}
