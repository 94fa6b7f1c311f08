/*
 * Both calls share one delegate created in the constructor and pass their parameter maps and
 * callbacks through unchanged, returning nothing.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.LoginApi;
import com.quatator.finance.callback.TradeCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards sendSmsCode and login to a LoginApi built from the application context.
 */
public class TradeFacade {

	private TradeCallback delegate;	
	public TradeFacade(Context context) {
		// Only the application context reaches the LoginApi; a null context throws a
		// NullPointerException here.
		context = context.getApplicationContext();
		this.delegate = new LoginApi(context);
	}
	
	public void sendSmsCode(Map<String, String> parameters, ResultCallback callback) {
		delegate.sendSmsCode(parameters, callback);
	}
	
	public void login(Map<String, String> parameters, ResultCallback callback) {
		delegate.login(parameters, callback);
	}
}
