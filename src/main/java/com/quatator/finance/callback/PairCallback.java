package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with two log reads, both parameterised and reporting to a callback.
 */
public interface PairCallback {
	public void loadMeteoriteLog(Map<String, String> parameters, ResultCallback callback);
	public void loadGravitationalLog(Map<String, String> parameters, ResultCallback callback);
}
