/*
 * Declares a parameterised submit that reports its result through a callback.
 */
package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public interface UploadCallback {
	public void submit(Map<String, String> parameters, ResultCallback callback);
}
