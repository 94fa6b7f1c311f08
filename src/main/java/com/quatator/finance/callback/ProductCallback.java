package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with four parameterised requests: load, refresh, submit and cancel, each reporting its
 * result to the given callback.
 */
public interface ProductCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void refresh(Map<String, String> parameters, ResultCallback callback);
	public void submit(Map<String, String> parameters, ResultCallback callback);
	public void cancel(Map<String, String> parameters, ResultCallback callback);
}
