package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a load and a follow, each taking parameters and a callback.
 */
public interface CardCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void follow(Map<String, String> parameters, ResultCallback callback);
}
