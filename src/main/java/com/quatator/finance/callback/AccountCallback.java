package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with an avatar change and a WeChat binding, both parameterised and reporting to a
 * callback.
 */
public interface AccountCallback {
	public void modifyAvatar(Map<String, String> parameters, ResultCallback callback);
	public void bindWechat(Map<String, String> parameters, ResultCallback callback);
}
