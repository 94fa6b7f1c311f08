package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a load and a QR login binding, both parameterised and reporting to a callback.
 */
public interface ResetCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void bindQrLogin(Map<String, String> parameters, ResultCallback callback);	
}
