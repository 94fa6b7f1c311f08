package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a load and a collect, both parameterised and reporting to a callback.
 */
public interface NoticeCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void collect(Map<String, String> parameters, ResultCallback callback);
}
