package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with load, submit and refresh requests, each parameterised and reporting its result to
 * a callback.
 */
public interface OrderCallback {
	public void load(Map<String, String> params, ResultCallback callback);
	public void submit(Map<String, String> params, ResultCallback callback);
	public void refresh(Map<String, String> params, ResultCallback callback);
}
