/*
 * The AlertApi is created once from the context as given; load and vote each pass their parameter
 * map and callback through unchanged and return nothing.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.AlertApi;
import com.quatator.finance.callback.LoginCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load and vote to an AlertApi held through the LoginCallback contract.
 */
public class RegisterFacade {

	private LoginCallback delegate;
	
	public RegisterFacade(Context context) {
		this.delegate = new AlertApi(context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	/**
	 * Results reach the caller only via the callback.
	 */
	public void vote(Map<String, String> parameters, ResultCallback callback) {
		delegate.vote(parameters, callback);
	}
}
