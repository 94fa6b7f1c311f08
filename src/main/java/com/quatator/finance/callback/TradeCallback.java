package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with an SMS code request and a login, both parameterised and reporting to a callback.
 */
public interface TradeCallback {
	public void sendSmsCode(Map<String, String> parameters, ResultCallback callback);
	public void login(Map<String, String> parameters, ResultCallback callback);
}
