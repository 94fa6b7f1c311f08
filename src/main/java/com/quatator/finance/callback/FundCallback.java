package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a load and a hot words read, each taking parameters and a callback.
 */
public interface FundCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void loadHotWords(Map<String, String> parameters, ResultCallback callback);
}
