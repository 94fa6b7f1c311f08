package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a first load and a refresh, both parameterised and reporting to a callback.
 */
public interface ResetCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void refresh(Map<String, String> parameters, ResultCallback callback);	
}
