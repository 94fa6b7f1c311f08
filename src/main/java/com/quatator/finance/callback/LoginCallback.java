package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a load and a vote, both parameterised and reporting to a callback.
 */
public interface LoginCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void vote(Map<String, String> parameters, ResultCallback callback);
}
