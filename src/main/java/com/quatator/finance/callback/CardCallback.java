package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a first load and a refresh, each taking parameters and a callback.
 */
public interface CardCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void refresh(Map<String, String> parameters, ResultCallback callback);
}
