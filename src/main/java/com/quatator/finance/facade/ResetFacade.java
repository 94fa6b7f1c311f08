/*
 * Forwards load requests to a NewsTagApi held through the RegisterCallback contract, created once
 * from the given context.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.NewsTagApi;
import com.quatator.finance.callback.RegisterCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class ResetFacade {

	private RegisterCallback delegate;	
	public ResetFacade(Context context) {
		this.delegate = new NewsTagApi(context);
	}
	
	/**
	 * Parameters and callback pass through unchanged.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
