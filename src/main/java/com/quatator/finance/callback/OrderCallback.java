package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with modifyUserName, modifyPassword and modifySign requests, each parameterised and
 * reporting its result to a callback.
 */
public interface OrderCallback {
	public void modifyUserName(Map<String, String> params, ResultCallback callback);
	public void modifyPassword(Map<String, String> params, ResultCallback callback);
	public void modifySign(Map<String, String> params, ResultCallback callback);
}
